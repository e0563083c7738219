/*
 * Contract for a container that exposes updatable objects by string key and applies append and
 * remove updates of one model type.
 */
package com.jalvivio.models;

import java.util.Map;

public interface UpdatableObjectsContainer<MODEL_CLASS> {

    Map<String, Object> getUpdatableObjects();

    void handleAppendUpdate(MODEL_CLASS object, boolean replaceIfExists);

    void handleRemoveUpdate(MODEL_CLASS object);

}
