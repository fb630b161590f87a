/*
 * Collects named integer settings under an api key. Each addSetting call appends one name/value
 * pair and does not check for duplicate names.
 */
package base.hubble.meapi.device;

import java.util.ArrayList;

public class Setting {

    private String api_key;

    /**
     * This is a raw list, and it only ever receives _Setting objects from addSetting.
     */
    private ArrayList settings;

    public Setting(String api_key) {
        this.api_key = api_key;
        settings = new ArrayList();
    }

    public void addSetting(String settingName, int value) {
        _Setting set = new _Setting(settingName, value);
        settings.add(set);
    }

    public class _Setting {
        private String name;
        private int    value;

        public _Setting(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }
}
