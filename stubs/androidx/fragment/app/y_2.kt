// Stand-in for AndroidX's fragment activity: the library is not served here, and the code names it
// by its obfuscated name. It is a plain Activity.
package androidx.fragment.app

class y_2 : android.app.Activity()
