/*
 * Singleton whose localMap other code fills through getLocalMap, since that getter returns the
 * live map. startBuild merges localMap with a request's parameters into a new map and leaves
 * localMap unchanged.
 */
package com.example.universalsdk.Utils;

import java.util.HashMap;

/**
 * Builds the SDK server's request parameters: the local ones that every request carries (device,
 * the game's mch parameters, promote_id) and the request's own.
 */
public class BuildParameters {
    private static final BuildParameters instance = new BuildParameters();
    private final HashMap<String, String> localMap = new HashMap<>();

    public static BuildParameters getInstance() {
        return instance;
    }

    public HashMap<String, String> getLocalMap() {
        return localMap;
    }

    public HashMap<String, String> startBuild(HashMap<String, String> params) {
        // A copy, so the request's keys never leak into localMap or into later requests.
        HashMap<String, String> all = new HashMap<>(localMap);
        // On a duplicate key the request's value wins; for example, a request that sets its own
        // promote_id overrides the local one.
        all.putAll(params);
        return all;
    }
}
