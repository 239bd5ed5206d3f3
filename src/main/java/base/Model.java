package base;

import protocol.Result;

/** A server model: a Result whose data has the model's own type. */
public class Model<T> extends Result<T> {
}
