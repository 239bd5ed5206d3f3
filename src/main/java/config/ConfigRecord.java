/*
 * Plain holder of five public fields, each marked with base.JsonName, with no behavior of its own.
 */
package config;

public class ConfigRecord {

    @base.JsonName("")
    public int level;

    @base.JsonName("")
    public String value;

    @base.JsonName("")
    public String label;

    @base.JsonName("")
    public int count;

    @base.JsonName("")
    public String tag;
}
