package app.billing;

import app.util.SharedPrefsHelper;

/** SharedPrefsHelper (isDebuggable) under the name the billing code calls. */
class AndroidUtils extends SharedPrefsHelper {
}
