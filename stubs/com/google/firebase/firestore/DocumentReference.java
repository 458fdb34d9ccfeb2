// Stand-in for Cloud Firestore's DocumentReference (not served by any registry here); see the README.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return get(Source.DEFAULT);
    }

    /**
     * SERVER and DEFAULT read the document from the server and keep it in the cache; CACHE fails
     * for a document never read.
     */
    public Task<DocumentSnapshot> get(Source source) {
        synchronized (firestore.cache) {
            if (source != Source.CACHE) {
                try (InputStream in = DocumentReference.class.getClassLoader().getResourceAsStream("firestore/" + path + ".json")) {
                    if (in == null) {
                        // Unlike Firestore, which succeeds with a snapshot that does not exist, a
                        // missing document fails the task here.
                        return Tasks.forException(new IllegalStateException("No document on the server at " + path));
                    }
                    // Gson reads every number as a Double, while Firestore returns whole numbers
                    // as Long.
                    Map<String, Object> data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, Object>>() {
                            }.getType());
                    firestore.cache.put(path, data);
                } catch (Exception e) {
                    return Tasks.forException(e);
                }
            }
            Map<String, Object> data = firestore.cache.get(path);
            if (data == null) {
                return Tasks.forException(new IllegalStateException("Failed to get document from cache: " + path));
            }
            return Tasks.forResult(new DocumentSnapshot(data));
        }
    }
}
