// Stand-in for the maps library's UI settings: keeps which of the map's controls the code switched on.
package com.google.android.gms.maps;

import android.os.RemoteException;

public final class g {

    public final Settings a = new Settings();

    /** Nothing is drawn, so the switches are only kept. */
    public static final class Settings {
        public boolean aOn, bOn, cOn, dOn;

        public void a() throws RemoteException { aOn = true; }
        public void b() throws RemoteException { bOn = true; }
        public void c() throws RemoteException { cOn = true; }
        public void d() throws RemoteException { dOn = true; }
    }
}
