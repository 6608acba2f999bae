// Stand-in for the Tencent QQ SDK's com.tencent.tauth.Tencent: the app only tells it that the user agreed to the
// privacy terms; the stand-in has nothing to unlock, so the call does nothing.
package com.tencent.tauth;

public class Tencent {

    public static void setIsPermissionGranted(boolean granted) {
    }
}
