// Stand-in for Cloud Firestore (not served by any registry here): a small local document store.
// Its "server" is the JSON files under stubs/firestore/, read from the class path; see the README.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Documents read from the server so far, by path "collection/document". */
    final Map<String, Map<String, Object>> cache = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
