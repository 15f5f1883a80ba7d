// STAND-IN for Firebase Authentication's signed-in user; see FirebaseAuth in this folder.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String pUid) {
        uid = pUid;
    }

    public String getUid() {
        return uid;
    }
}
