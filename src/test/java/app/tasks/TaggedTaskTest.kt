/*
 * Checks what TaggedTask.run() does for tags 0 to 10, 12, 13, 18 to 21 and 23 to 25, one test per
 * behaviour, on the JVM under Robolectric. Every test builds a task from a tag and two arguments,
 * runs it synchronously, and asserts on fakes that record what the task did to them.
 * RecordingCallback and the private Sink collect deliveries in call order. tracker() builds a
 * HashTracker whose emissions go to the emitted list. JUnit creates a new test instance per
 * method, so emitted starts empty in each test but is shared by every tracker within one test.
 */
package app.tasks

import android.graphics.Typeface
import androidx.work.impl.workers.ConstraintTrackingWorker
import batches.UpdateBatch
import channel.MethodResult
import completion.Callback
import consumers.Consumer
import events.Event
import failures.FailureResult
import foreground.Cleanup
import foreground.ForegroundWorker
import futures.ResultFuture
import hashwatch.HashTracker
import holders.TaskHolder
import inject.Provider
import messages.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import outcome.CancelledState
import outcome.ForegroundFuture
import pending.PendingFuture
import providers.LazyProvider
import providers.ListHolder
import requests.Request
import resolvable.ResultUtil
import results.ResultSink
import runner.RequestHandler
import runner.WorkerHost
import text.FontCallback
import threads.TaskFuture
import tracking.EventQueue
import tracking.TrackerEntry
import tracking.TrackerRegistry
import tracking.TrackerState
import updates.Updatable
import java.util.concurrent.Callable

/** Records each result and each error it is given, in order. */
class RecordingCallback : Callback {
    /**
     * Successes and errors land in one list in call order, so a test tells a null success from a
     * failure by the element's type.
     */
    val reports = mutableListOf<Any?>()

    override fun onSuccess(result: Any?) { reports += result }

    override fun onError(e: Exception) { reports += e }
}

@RunWith(RobolectricTestRunner::class)
class TaggedTaskTest {
    private val emitted = mutableListOf<String>()

    /**
     * The hash map is wrapped in lazy, so the tracker only reads it when it first needs it; every
     * path the tracker emits is appended to emitted.
     */
    private fun tracker(hashes: Map<String, Int>) = HashTracker(lazy { HashTracker.HashProvider { hashes } }) { emitted += it }

    /**
     * Setting delegate lets the tag 1 test check that a result skips the wrapper and reaches the
     * sink behind it.
     */
    private class Sink(override val delegate: ResultSink? = null) : ResultSink {
        val results = mutableListOf<Any?>()

        override fun success(result: Any?) { results += result }
    }

    @Test
    fun tag0DeliversTheTypeface() {
        var delivered: Typeface? = null
        TaggedTask(0, FontCallback { delivered = it }, Typeface.DEFAULT).run()
        assertSame(Typeface.DEFAULT, delivered)
    }

    @Test
    fun tag1GivesTheResultToTheDelegateOnly() {
        val delegate = Sink()
        val wrapper = Sink(delegate)
        TaggedTask(1, wrapper, "result").run()
        assertEquals(listOf("result"), delegate.results)
        assertTrue(wrapper.results.isEmpty())
    }

    @Test
    fun tag2RunsOnReadyBeforeTheStateIsSetAndTheCallbackAfter() {
        val seen = mutableListOf<TrackerState?>()
        lateinit var entry: TrackerEntry
        // lateinit lets the lambda read entry's own state; it records that state at the moment it
        // is called, not when it is created.
        entry = TrackerEntry { seen += entry.state }
        val state = TrackerState({ seen += entry.state }, null, "key")
        TaggedTask(2, entry, state).run()
        // null then state means the entry's lambda ran before the state was assigned and the
        // state's lambda ran after.
        assertEquals(listOf(null, state), seen)
    }

    @Test
    fun tag3MovesTheEntryToReadyAndKeepsTheKeyOnlyWhenFinished() {
        // The same steps are run with a finished and an unfinished future; only the key's presence
        // may differ.
        for (finished in listOf(true, false)) {
            val dispatched = mutableListOf<String>()
            val registry = TrackerRegistry()
            val earlier = TrackerEntry { dispatched += "earlier" }
            val entry = TrackerEntry { dispatched += "entry" }
            // Setting value to 1 completes the future; leaving it unset keeps it unfinished.
            entry.state = TrackerState({}, ResultFuture(TaskFuture().apply { if (finished) value = 1 }), "key")
            registry.ready += earlier
            registry.pending += entry
            registry.entriesByKey["key"] = entry
            TaggedTask(3, registry, entry).run()
            // The moved entry is dispatched before the entry that was already ready.
            assertEquals(listOf("entry", "earlier"), dispatched)
            assertEquals(setOf(earlier, entry), registry.ready)
            assertTrue(registry.pending.isEmpty())
            assertEquals(finished, "key" in registry.entriesByKey)
        }
    }

    @Test
    fun tag4HandsTheRequestOnWithoutRetry() {
        val request = object : Request {}
        var processed: List<Any>? = null
        val handler = object : RequestHandler {
            override fun process(request: Request, retry: Boolean) { processed = listOf(request, retry) }
        }
        TaggedTask(4, handler, request).run()
        assertEquals(listOf(request, false), processed)
    }

    @Test
    fun tag5CancelsOnlyTheFutureOfACancelledWorker() {
        val host = WorkerHost()
        val future = PendingFuture()
        // With the worker not cancelled the future is left alone; only after CancelledState is set
        // does the same call cancel it.
        TaggedTask(5, host, future).run()
        assertFalse(future.isCancelled)
        host.state.value = CancelledState()
        TaggedTask(5, host, future).run()
        assertTrue(future.isCancelled)
    }

    @Test
    fun tag6GivesEachElementTheValueCurrentAtItsTurn() {
        val batch = UpdateBatch(1)
        val seen = mutableListOf<Any?>()
        class Element(key: String) : Updatable(key) {
            override fun update(key: Any?, value: Any?) {
                // Each element records its key, the value it was given and its pending value, then
                // changes the batch's current value to 2.
                seen.addAll(listOf(key, value, pending))
                batch.current = 2
            }
        }
        TaggedTask(6, listOf(Element("a"), Element("b")), batch).run()
        // "a" sees 1 twice and "b" sees 2 twice, which shows the value is read afresh for each
        // element rather than once before the loop.
        assertEquals(listOf("a", 1, 1, "b", 2, 2), seen)
    }

    @Test
    fun tag7StartsTheEventBeforeQueueingIt() {
        val queue = EventQueue()
        var queuedAtStart = true
        val event = object : Event {
            // Records whether the event was already queued when start() ran.
            override fun start() { queuedAtStart = this in queue.events }
        }
        TaggedTask(7, queue, event).run()
        assertFalse(queuedAtStart)
        assertEquals(listOf(event), queue.events.toList())
    }

    @Test
    fun tag8FollowsTheForegroundInfoOrIsCancelled() {
        val info = PendingFuture()
        val worker = ForegroundWorker { info }
        val linked = ForegroundFuture()
        TaggedTask(8, worker, linked).run()
        // The linked future stays open until the foreground info completes and then takes that
        // same value.
        assertFalse(linked.isDone)
        info.complete("info")
        assertEquals("info", linked.getNow(null))
        worker.state.value = CancelledState()
        val cancelled = ForegroundFuture()
        TaggedTask(8, worker, cancelled).run()
        assertTrue(cancelled.isCancelled)
    }

    @Test
    fun tag9ProvidesOnceToTheWaitingCallback() {
        var handed: Provider? = null
        val holder = LazyProvider { handed = it }
        val first = Provider { 1 }
        TaggedTask(9, holder, first).run()
        assertSame(first, handed)
        assertSame(first, holder.provider)
        // A second provide throws and leaves the first provider in place.
        assertThrows(IllegalStateException::class.java) { TaggedTask(9, holder, Provider { 2 }).run() }
        assertSame(first, holder.provider)
        // With no waiting callback, the provider is still stored.
        val bare = LazyProvider {}.apply { callback = null }
        TaggedTask(9, bare, first).run()
        assertSame(first, bare.provider)
    }

    @Test
    fun tag10QueuesUntilPopulatedThenResolves() {
        val holder = ListHolder()
        val queued = Provider { 1 }
        // While values is null, providers are queued in pending; once a list exists, a provider is
        // resolved and its result, 2, is appended.
        TaggedTask(10, holder, queued).run()
        assertEquals(listOf(queued), holder.pending)
        holder.values = mutableListOf()
        TaggedTask(10, holder, Provider { 2 }).run()
        assertEquals(listOf<Any?>(2), holder.values)
    }

    @Test
    fun tag12SetsTheCallablesValueOnce() {
        // Runs tag 12 against a fresh or preset TaskFuture and returns the value the future holds
        // afterwards.
        fun valueAfter(task: Callable<Any?>, target: TaskFuture = TaskFuture()): Any? {
            TaggedTask(12, task, ResultFuture(target)).run()
            return target.value
        }
        val failure = IllegalStateException()
        assertEquals("value", valueAfter({ "value" }))
        // A null result is stored as ResultUtil.NULL_VALUE and a thrown exception is wrapped in a
        // FailureResult with that exception as cause.
        assertSame(ResultUtil.NULL_VALUE, valueAfter({ null }))
        assertSame(failure, (valueAfter({ throw failure }) as FailureResult).cause)
        // A future that already holds "old" keeps it whether the callable returns or throws.
        assertEquals("old", valueAfter({ "new" }, TaskFuture().apply { value = "old" }))
        assertEquals("old", valueAfter({ throw failure }, TaskFuture().apply { value = "old" }))
    }

    @Test
    fun tag13ForwardsTheFutureOrFailsWhenConstraintsAreUnmet() {
        val worker = ConstraintTrackingWorker()
        val future = PendingFuture()
        // The worker's future follows the given future: it takes its value, ends with a
        // FailureResult when constraints are unmet, and fails exceptionally when the source does.
        TaggedTask(13, worker, future).run()
        future.complete("done")
        assertEquals("done", worker.future.getNow(null))
        val unmet = ConstraintTrackingWorker().apply { areConstraintsUnmet = true }
        TaggedTask(13, unmet, PendingFuture()).run()
        assertTrue(unmet.future.getNow(null) is FailureResult)
        val failing = PendingFuture()
        val forwarding = ConstraintTrackingWorker()
        TaggedTask(13, forwarding, failing).run()
        failing.completeExceptionally(IllegalStateException())
        assertTrue(forwarding.future.isCompletedExceptionally)
    }

    @Test
    fun tags18And19AnswerSuccessOrError() {
        val answers = mutableListOf<List<Any?>>()
        val result = object : MethodResult {
            override fun success(result: Any?) { answers += listOf(result) }

            override fun error(code: String, message: String?, details: Any?) { answers += listOf(code, message, details) }
        }
        TaggedTask(18, result, 5).run()
        TaggedTask(19, result, "failed").run()
        // Tag 18 passes 5 to success; tag 19 sends the fixed code "flutter_contacts_error" with
        // the string as message and null details.
        assertEquals(listOf(listOf(5), listOf("flutter_contacts_error", "failed", null)), answers)
    }

    @Test
    fun tag20DeliversTheMessage() {
        val message = Message()
        var accepted: Message? = null
        TaggedTask(20, Consumer<Message> { accepted = it }, message).run()
        assertSame(message, accepted)
    }

    @Test
    fun tag21CleansUpAfterTheTaskEvenWhenItThrows() {
        val log = mutableListOf<String>()
        val cleanup = Cleanup { log += "cleanup" }
        TaggedTask(21, cleanup, Runnable { log += "task" }).run()
        // The exception reaches the caller, yet cleanup still runs, so the log holds cleanup
        // twice.
        assertThrows(IllegalStateException::class.java) { TaggedTask(21, cleanup, Runnable { throw IllegalStateException() }).run() }
        assertEquals(listOf("task", "cleanup", "cleanup"), log)
    }

    @Test
    fun tag23ReportsTheResultOrTheFailure() {
        val callback = RecordingCallback()
        val failure = IllegalStateException()
        TaggedTask(23, TaskHolder { "result" }, callback).run()
        TaggedTask(23, TaskHolder { throw failure }, callback).run()
        // A returned value and a thrown exception both reach the callback, in the order the tasks
        // ran.
        assertEquals(listOf("result", failure), callback.reports)
    }

    @Test
    fun tag24EmitsChangedFilesOnlyAndStoresTheNewHashes() {
        val hashes = mapOf("a" to 1, "b" to 3, "c" to 4)
        val tracker = tracker(hashes)
        TaggedTask(24, tracker, mapOf("a" to 1, "b" to 2, "d" to 5)).run()
        // Comparing a=1,b=3,c=4 with a=1,b=2,d=5: a matches, b differs, c and d each appear once,
        // so b, c and d are emitted, and the tracker ends with the provider's map.
        assertEquals(listOf("b", "c", "d"), emitted)
        assertEquals(hashes, tracker.hashes)
        val unchanged = tracker(hashes)
        TaggedTask(24, unchanged, hashes).run()
        // Identical maps emit nothing, so the list from the first run is unchanged.
        assertEquals(listOf("b", "c", "d"), emitted)
        assertEquals(hashes, unchanged.hashes)
    }

    @Test
    fun tag25EmitsThePath() {
        // Tag 25 emits the given path exactly as passed.
        TaggedTask(25, tracker(emptyMap()), "a/b").run()
        assertEquals(listOf("a/b"), emitted)
    }
}
