package com.lorrevel.zigbeelock.listener;

/**
 * Told when a model (a request's answer) is ready: modelId says which, objects carry it.
 */
public interface IModelChangeListener {
    void onModelChanged(int modelId, Object... objects);
}
