package com.jalbebex.framework.baby.model.repository;

import com.jalbebex.framework.baby.util.NorleRaType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hands out the repository that matches a tracker type; each type has one repository per process.
 */
public class NorleRaRepoFactory {

    /**
     * The map is static, so every factory instance hands out the same repositories.
     */
    private static final Map<NorleRaType, NorleRaRepository> sRepositories = new EnumMap<>(NorleRaType.class);

    public NorleRaRepository getNorleRaRepo(NorleRaType type) {
        // The lock makes two threads asking for the same type at once still get a single
        // repository. A null type makes put throw NullPointerException.
        synchronized (sRepositories) {
            NorleRaRepository repository = sRepositories.get(type);
            if (repository == null) {
                repository = new NorleRaRepository(type);
                sRepositories.put(type, repository);
            }
            return repository;
        }
    }
}
