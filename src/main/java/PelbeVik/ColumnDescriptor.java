/*
 * Holds one column's metadata along with a current value; the display name marks required columns
 * with an asterisk, and a missing value falls back to the default.
 */
package PelbeVik;

class ColumnDescriptor {
    private String name;
    private String alias;
    private boolean required = false;
    private String description;
    private Class<?> type = String.class;
    private String format;
    private Object defaultValue;
    private Object value;

    public String getName() {
        return name;
    }

    /**
     * Uses the alias when it is non-empty and the name otherwise. For example, alias "Qty" with
     * required true gives "Qty*", while a null alias with name "qty" and required false gives
     * "qty".
     */
    public String getDisplayName() {
        if (StringUtils.isNullOrEmpty(this.alias)) {
            return this.required ? this.name + "*" : this.name;
        } else
            return this.required ? this.alias + "*" : this.alias;
    }

    public String getLabel() {
        return description;
    }

    public Class<?> getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }

    public Object getValue() {
        // A null value is replaced by the default on read, and the replacement is kept, so after
        // setValue(null) the next read restores the default.
        if (value == null && defaultValue != null) {
            value = defaultValue;
        }
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isRequired() {
        return required;
    }

    public ColumnDescriptor(String name, String alias, String description, Class<?> type, String format, Object defaultValue, boolean required) {
        this.name = name;
        this.alias = alias;
        this.description = description;
        this.type = type;
        this.format = format;
        this.defaultValue = defaultValue;
        this.required = required;
    }

}
