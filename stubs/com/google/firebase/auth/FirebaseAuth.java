// STAND-IN for Firebase Authentication (com.google.firebase.auth), which no registry here serves.
// Only the members the app calls. The signed-in user's uid is the system property "firebase.uid";
// without it, or empty, nobody is signed in.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCIA = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCIA;
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("firebase.uid", "");
        return uid.isEmpty() ? null : new FirebaseUser(uid);
    }
}
