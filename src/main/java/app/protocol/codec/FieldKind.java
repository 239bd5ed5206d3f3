package app.protocol.codec;

/** A schema field's option: b required, c optional, d repeated. */
public enum FieldKind {
    b, c, d
}
