package app.protocol.codec;

/** A schema field's type; any name but the base types' is a message type. */
public enum WireType {
    UINT32("uInt32", 0), SINT32("sInt32", 0), INT32("int32", 0), FLOAT("float", 5),
    DOUBLE("double", 1), STRING("string", 2), MESSAGE(null, 2);

    private final String name;
    private final int code;

    WireType(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public static WireType of(String type) {
        for (WireType wireType : values()) {
            if (wireType.name != null && wireType.name.equals(type)) {
                return wireType;
            }
        }
        return MESSAGE;
    }

    public int code() {
        return code;
    }
}
