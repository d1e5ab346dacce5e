package com.sku.photosuit.store;

/**
 * The store of saved works. The gallery creates one; the works themselves are read through
 * Utils.getSavedFrames(), so it holds nothing yet.
 */
public class FrameStore {
}
