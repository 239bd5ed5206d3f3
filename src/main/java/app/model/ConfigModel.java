/*
 * A plain data holder for a named config with a version, a timeout and a list of items, plus a
 * nested item type. No setter checks its value, and the items list is stored and returned as
 * passed, not copied.
 */
package app.model;

import java.util.List;

public class ConfigModel {

    private String name;

    private int version;

    private int timeout;

    private List<ConfigItem> items;


    public int getVersion() {
        return version;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getName() {
        return name;
    }

    public List<ConfigItem> getItems() {
        return items;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<ConfigItem> items) {
        this.items = items;
    }


    /**
     * Each item carries a weight, an id, a label and a value. No range is enforced on weight or
     * id, and label and value may be null.
     */
    public static class ConfigItem {

        private int weight;

        private int id;

        private String label;

        private String value;

        public int getWeight() {
            return weight;
        }

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
