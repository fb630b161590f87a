package com.jalbebex.framework.baby.model.repository;

import com.jalbebex.framework.baby.util.NorleRaType;

/**
 * The repository of one tracker's entries, as the baby view models hold it.
 */
public class NorleRaRepository {

    private final NorleRaType mType;

    /**
     * Package-private, so code outside this package gets a repository from NorleRaRepoFactory.
     */
    NorleRaRepository(NorleRaType type) {
        mType = type;
    }
}
