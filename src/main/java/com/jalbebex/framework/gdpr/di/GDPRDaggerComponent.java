/*
 * Process-wide holder for one GDPRComponent: getInstance lazily creates the holder under a lock,
 * and initialize must run before getGDPRComponent, which returns null until then. Calling
 * initialize again replaces the component with a fresh graph.
 */
package com.jalbebex.framework.gdpr.di;

public class GDPRDaggerComponent {

    private static GDPRDaggerComponent sInstance = null;

    private GDPRComponent gdprComponent;

    private GDPRDaggerComponent() {
    }

    public static synchronized GDPRDaggerComponent getInstance() {
        if (sInstance == null) {
            sInstance = new GDPRDaggerComponent();
        }
        return sInstance;
    }

    public GDPRComponent getGDPRComponent() {
        return gdprComponent;
    }

    public void initialize() {
        gdprComponent = DaggerGDPRComponent.builder()
                .gDPRModule(new GDPRModule())
                .build();
    }
}
