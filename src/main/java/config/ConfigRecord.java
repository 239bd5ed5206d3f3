package config;

public class ConfigRecord {

    @d9.a("")
    public int level;

    @d9.a("")
    public String value;

    @d9.a("")
    public String label;

    @d9.a("")
    public int count;

    @d9.a("")
    public String tag;
}
