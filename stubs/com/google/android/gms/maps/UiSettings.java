// Stand-in for the maps library's UI settings: the switches for the map's controls that the code turns on.
package com.google.android.gms.maps;

import android.os.RemoteException;

public final class UiSettings {

    public final Settings delegate = new Settings();

    /** Nothing is drawn, so the switches do nothing. */
    public static final class Settings {
        public void a() throws RemoteException { }
        public void b() throws RemoteException { }
        public void c() throws RemoteException { }
        public void d() throws RemoteException { }
    }
}
