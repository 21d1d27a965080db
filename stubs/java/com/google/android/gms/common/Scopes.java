// Stand-in for Google sign-in (Play services), which can't be had here (sign-in service, not rebuilt).
package com.google.android.gms.common;

public final class Scopes {
    public static final String DRIVE_APPFOLDER = "https://www.googleapis.com/auth/drive.appdata";
}
