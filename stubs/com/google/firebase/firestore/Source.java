// Stand-in for Cloud Firestore's Source (not served by any registry here); see stubs/ in the README.
package com.google.firebase.firestore;

/**
 * Where a read is answered from: SERVER reads the shipped documents and keeps them in the cache,
 * CACHE answers from the cache alone, DEFAULT behaves as SERVER since the local server is always up.
 */
public enum Source {
    DEFAULT, SERVER, CACHE
}
