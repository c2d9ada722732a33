package com.ralvevia.gearpack;

import com.ralvevia.gearpack.ui.gpView;

/**
 * A screen controller: every gear view registers with it, and updateContent refreshes them all.
 */
public interface gearViewController {
    void addGearView(gpView gear, String properties);

    void updateContent();
}
