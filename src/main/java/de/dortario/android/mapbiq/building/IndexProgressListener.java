/*
 * Callback pair that reports the two states of the search index: being built, and ready.
 */
package de.dortario.android.mapbiq.building;

/**
 * Implementers hear when the search index is ready and when it is being built.
 */
public interface IndexProgressListener {
    void onIndexReady();

    void onIndexing();
}
