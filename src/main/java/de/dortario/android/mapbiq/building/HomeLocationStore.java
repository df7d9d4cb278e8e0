package de.dortario.android.mapbiq.building;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import de.dortario.android.mapbiq.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Scanner;

/**
 * Utility to store the current location as home location.
 */
public final class HomeLocationStore {
    /**
     * Restore the current user selected or default location as a latlng pair.
     *
     * @param context the context
     */
    public static LatLng loadHomeLocation(Context context) {
        // A missing file is logged and leaves this empty, which leads to the default location from
        // resources.
        String fileContents = "";
        try {
            Scanner scanner = new Scanner(context.openFileInput("home_location"));
            while (scanner.hasNextLine()) {
                fileContents += scanner.nextLine() + "\n";
            }
            scanner.close();

        } catch (FileNotFoundException e) {
            Log.e("Error: ", e.getMessage());
        }

        LatLng location;
        // An empty file, as written by saveHomeLocation(null), also falls back to the default.
        if (!fileContents.isEmpty()) {
            // split only on a separator right after a digit, so negative values keep their sign
            String[] latlngs = fileContents.split("(?<=\\d)-");
            // The newline appended while reading is ignored by Double.valueOf. Example:
            // "-33.9--70.6" splits only after the 9, giving "-33.9" and "-70.6".
            location = new LatLng(Double.valueOf(latlngs[0]), Double.valueOf(latlngs[1]));
        } else {
            location = new LatLng(
                    Double.valueOf(
                            context.getResources().getString(R.string.default_initial_latitude)),
                    Double.valueOf(
                            context.getResources().getString(R.string.default_initial_longitude)));
        }

        return location;
    }

    /**
     * Save the current user selected location as default location of the app.
     *
     * @param context the context
     * @param location the location to save
     */
    public static void saveHomeLocation(Context context, LatLng location) {
        String latLngString = "";

        if (location != null) {
            // Example: fields 51.05 and 13.73 are written as "51.05-13.73", and loadHomeLocation
            // reads them back in the same order.
            latLngString += location.latitude + "-" + location.longitude;
        }

        try {
            FileOutputStream fos = context.openFileOutput("home_location", Context.MODE_PRIVATE);
            fos.write(latLngString.getBytes());
            fos.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
