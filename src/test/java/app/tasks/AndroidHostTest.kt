/*
 * Checks, under Robolectric, the TaggedTask tags whose work reaches the Android framework: thread
 * settings, job completion, registry work, view transitions, back callbacks, a messaging token and
 * the contact picker. Each test builds a task from a tag and two arguments and calls run() once on
 * the test thread. It then reads Robolectric shadows or values the task's arguments recorded. Keys
 * written to the static Registry.cache by the tag 15 test are not removed afterwards.
 */
package app.tasks

import android.app.Activity
import android.app.job.JobParameters
import android.content.Intent
import android.os.Process
import android.os.StrictMode
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import navigation.BackDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import picking.PickRequest
import registry.Registry
import threads.ThreadConfig

@RunWith(RobolectricTestRunner::class)
class AndroidHostTest {
    @Test
    fun tag11RunsWithThePriorityAndPolicySet() {
        // The policy is compared through its toString text, so equal settings count as a match
        // even when the task's policy object is a different instance.
        val policy = StrictMode.ThreadPolicy.Builder().detectCustomSlowCalls().penaltyLog().build()
        var seen: List<Any>? = null
        // The runnable samples the current thread's priority and StrictMode policy while it runs,
        // so the check sees what the task set before calling it.
        TaggedTask(11, ThreadConfig(Process.THREAD_PRIORITY_BACKGROUND, policy), Runnable {
            seen = listOf(Process.getThreadPriority(Process.myTid()), StrictMode.getThreadPolicy().toString())
        }).run()
        assertEquals(listOf(Process.THREAD_PRIORITY_BACKGROUND, policy.toString()), seen)
    }

    @Test
    fun tag14FinishesTheJobWithoutReschedule() {
        val service = Robolectric.setupService(JobInfoSchedulerService::class.java)
        // Only the job id, 1, is given a value; the test reads nothing else from these parameters.
        val params = JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null)
        TaggedTask(14, service, params).run()
        assertTrue(shadowOf(service).isJobFinished)
        // A false flag here shows the task finished the job and asked for no reschedule.
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }

    @Test
    fun tag15RunsTheRegisteredWorkAndReports() {
        var ran = false
        // Three keys cover the cases: "work" runs and reports null, "illegal" throws yet still
        // reports null, and "nothing" has no entry and reports an IllegalArgumentException.
        Registry.cache["work"] = Runnable { ran = true }
        Registry.cache["illegal"] = Runnable { throw IllegalStateException() }
        val callback = RecordingCallback()
        TaggedTask(15, "work", callback).run()
        TaggedTask(15, "illegal", callback).run()
        TaggedTask(15, "nothing", callback).run()
        assertTrue(ran)
        assertEquals(listOf(null, null), callback.reports.take(2))
        assertTrue(callback.reports[2] is IllegalArgumentException)
    }

    @Test
    fun tag16LetsTheViewLeaveItsContainer() {
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        val view = View(RuntimeEnvironment.getApplication())
        container.addView(view)
        // While a view transition is pending, removeView keeps the view attached, which the next
        // assertion confirms before the task runs.
        container.startViewTransition(view)
        container.removeView(view)
        assertSame(container, view.parent)
        TaggedTask(16, container, view).run()
        assertNull(view.parent)
    }

    @Test
    fun tag17MakesBackInvocationsReachTheDispatcher() {
        // Back-invoked callbacks are only honoured when the application opts in, so the flag is
        // set before the activity is built.
        RuntimeEnvironment.getApplication().applicationInfo.setEnableOnBackInvokedCallback(true)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var invoked = false
        val dispatcher = BackDispatcher { invoked = true }
        TaggedTask(17, activity, dispatcher).run()
        // topCallback is the callback a back gesture would reach, so the registered dispatcher
        // must be on top.
        val top = activity.window.decorView.viewRootImpl.onBackInvokedDispatcher.topCallback
        assertSame(dispatcher, top)
        top.onBackInvoked()
        assertTrue(invoked)
    }

    @Test
    fun tag22ReportsTheToken() {
        val messaging = FirebaseMessaging()
        val callback = RecordingCallback()
        TaggedTask(22, messaging, callback).run()
        // Each FirebaseMessaging instance keeps one random token, so reading it again after run()
        // gives the same string the task reported.
        assertEquals(listOf(messaging.blockingGetToken()), callback.reports)
    }

    @Test
    fun otherTagsStartTheContactPicker() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Tag 99 has no case of its own; the request code 7 must come back on the started intent.
        TaggedTask(99, activity, PickRequest(7)).run()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(listOf(Intent.ACTION_PICK, "vnd.android.cursor.dir/contact", 7), listOf(started.intent.action, started.intent.type, started.requestCode))
    }
}
