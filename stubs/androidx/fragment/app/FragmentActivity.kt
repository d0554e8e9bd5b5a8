// Stand-in for AndroidX's fragment activity: the library is not served here. It is a plain Activity.
package androidx.fragment.app

class FragmentActivity : android.app.Activity()
