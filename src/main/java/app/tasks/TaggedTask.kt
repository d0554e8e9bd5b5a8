/*
 * Runs one small action chosen by an integer tag, casting two untyped fields to the types that
 * action needs. A caller builds a TaggedTask with a tag and two matching arguments and hands it to
 * anything that accepts a Runnable; run() then switches on the tag and does the work on whatever
 * thread calls it. The actions deliver results to callbacks, complete or cancel futures, update
 * tracker or provider state under locks, and compare file hashes. No state is shared between
 * instances; each action touches only the objects passed in.
 */
package app.tasks

import runner.RequestHandler
import runner.WorkerHost
import results.ResultSink
import completion.Callback
import callbacks.ProviderCallback
import pending.PendingFuture
import listeners.Listener
import tracking.EventQueue
import tracking.TrackerEntry
import tracking.TrackerRegistry
import tracking.TrackerState
import failures.FailureResult
import transactions.TransactionRunner
import events.Event
import requests.Request
import foreground.Cleanup
import foreground.ForegroundWorker
import channel.MethodResult
import outcome.CancelledState
import outcome.ForegroundFuture
import providers.LazyProvider
import providers.ListHolder
import threads.ThreadConfig
import navigation.BackDispatcher
import navigation.ObserverHelper
import inject.Provider
import consumers.Consumer
import holders.TaskHolder
import text.FontCallback
import futures.ResultFuture
import messages.Message
import hashwatch.Change
import hashwatch.ChangeType
import hashwatch.HashTracker
import picking.PickRequest
import resolvable.ResultUtil
import updates.Updatable
import batches.UpdateBatch
import androidx.fragment.app.FragmentActivity
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import android.app.Activity
import android.app.job.JobParameters
import android.content.Intent
import android.graphics.Typeface
import android.os.StrictMode
import android.view.View
import android.view.ViewGroup
import java.util.HashSet
import java.util.concurrent.Callable

/** Runs one of several small actions, chosen by [tag], on [first] and [second]. */
class TaggedTask(val tag: Int, val first: Any?, val second: Any?) : Runnable {
    /**
     * Every branch casts first and second with as, so a tag paired with arguments of the wrong
     * types fails with an exception when run() is called, not when the task is built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Tags 0 to 25 each have their own branch; any other value, including negatives, falls
        // through to the contact-pick branch at the end.
        when (tag) {
            0 -> {
                val callback = first as FontCallback
                val typeface = second as Typeface
                callback.onFontRetrieved(typeface)
            }
            1 -> {
                val wrapper = first as ResultSink
                val result = second
                // The result goes to the wrapper's delegate, not to the wrapper itself.
                val delegate = wrapper.delegate as ResultSink
                delegate.success(result)
            }
            2 -> {
                val entry = first as TrackerEntry
                val state = second as TrackerState
                // The state's onReady hook runs before the state is attached to the entry, so the
                // hook cannot yet see it through entry.state; the entry's own callback runs last,
                // after the assignment.
                state.onReady.run()

                entry.state = state
                entry.callback.run()
            }
            3 -> {
                val trackerRegistry = first as TrackerRegistry
                val oldEntry = second as TrackerEntry
                synchronized(trackerRegistry) {
                    val readyEntries = trackerRegistry.ready
                    // The snapshot is taken before oldEntry is added to ready, so the loop below
                    // dispatches only the entries that were ready before this call, and oldEntry
                    // is dispatched on its own just before them.
                    val dispatchedEvents = HashSet(readyEntries)
                    val pendingEntries = trackerRegistry.pending
                    pendingEntries.remove(oldEntry)
                    readyEntries.add(oldEntry)

                    val state = oldEntry.state
                    val resultFuture = state?.resultFuture
                    // The key mapping is dropped whenever there is no state, no result future, or
                    // a future whose target has not finished; only an entry with a finished result
                    // keeps its entry in entriesByKey.
                    if (state == null || resultFuture == null || !resultFuture.target.isFinished()) {
                        if (oldEntry.state?.key() != null) {
                            val trackedEntries = trackerRegistry.entriesByKey
                            trackedEntries.remove(oldEntry.state?.key())
                        }
                    }

                    trackerRegistry.dispatch(oldEntry)
                    for (event in dispatchedEvents) {
                        trackerRegistry.dispatch(event)
                    }
                }
            }
            4 -> {
                val handler = first as RequestHandler
                val request = second as Request
                handler.process(request, false)
            }
            5 -> {
                val host = first as WorkerHost
                val future = second as PendingFuture
                // The future is cancelled only when the host's current state is CancelledState;
                // otherwise nothing happens.
                if (host.state.value is CancelledState) {
                    future.cancel(true)
                }
            }
            6 -> {
                val elements = first as List<Updatable>
                val batch = second as UpdateBatch
                for (element in elements) {
                    // batch.current is read again for each element, so every element receives
                    // whatever value the batch holds at the moment it is reached.
                    val value = batch.current
                    element.pending = value
                    element.update(element.key, value)
                }
            }
            7 -> {
                val queue = first as EventQueue
                val event = second as Event
                // The event is started before it is queued.
                event.start()
                queue.events.add(event)
            }
            8 -> {
                val worker = first as ForegroundWorker
                val future = second as ForegroundFuture
                // When the worker is not cancelled, its asynchronous foreground-info future
                // becomes the source of this future's result; when it is cancelled, the future is
                // cancelled instead.
                if (worker.state.value !is CancelledState) {
                    future.setFuture(worker.worker.getForegroundInfoAsync())
                } else {
                    future.cancel(true)
                }
            }
            9 -> {
                val holder = first as LazyProvider
                val value = second as Provider
                // provide() succeeds once; a second call finds provider no longer UNSET and
                // throws.
                if (holder.provider !== LazyProvider.UNSET) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val postedCallback: ProviderCallback?
                synchronized(holder) {
                    postedCallback = holder.callback
                    holder.callback = null
                    holder.provider = value
                }
                postedCallback?.handle(value)
            }
            10 -> {
                val holder = first as ListHolder
                val provider = second as Provider
                synchronized(holder) {
                    // A null values list means values are not being collected yet, so the provider
                    // is parked in pending unresolved; otherwise get() is called at once and its
                    // result is appended.
                    if (holder.values == null) {
                        holder.pending.add(provider)
                    } else {
                        holder.values!!.add(provider.get())
                    }
                }
            }
            11 -> {
                val config = first as ThreadConfig
                val runnable = second as Runnable
                // Priority and the optional StrictMode policy are set on the calling thread before
                // the runnable runs, so they apply to the runnable's work and stay in effect on
                // that thread afterwards.
                android.os.Process.setThreadPriority(config.priority)
                val policy = config.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                runnable.run()
            }
            12 -> {
                val task = first as Callable<Any?>
                val future = second as ResultFuture
                try {
                    val callbackResult = task.call()
                    val target = future.target
                    // A null result is stored as NULL_VALUE, because a null state means "not yet
                    // set" to the compareAndSet below.
                    val value = callbackResult ?: ResultUtil.NULL_VALUE
                    // The swap succeeds only while the state is still null, so if the future was
                    // already completed or cancelled, this result is dropped and no waiters are
                    // notified again.
                    if (ResultUtil.STATE_UPDATER.compareAndSet(target, null, value)) {
                        ResultUtil.notifyWaiters(target)
                    }
                } catch (e: Exception) {
                    future.setException(e)
                }
            }
            13 -> {
                val worker = first as ConstraintTrackingWorker
                val future = second as PendingFuture
                // The failure-or-forward choice is made under worker.lock so it cannot interleave
                // with another update guarded by that lock.
                synchronized(worker.lock) {
                    if (worker.areConstraintsUnmet) {
                        // With unmet constraints the worker's future fails; otherwise it takes its
                        // result from the passed future.
                        worker.future.setFailure(FailureResult())
                    } else {
                        worker.future.setFuture(future)
                    }
                }
            }
            14 -> {
                val service = first as JobInfoSchedulerService
                val params = second as JobParameters
                service.jobFinished(params, false)
            }
            15 -> {
                val context = first as String
                val callback = second as Callback
                try {
                    val transactionRunner = TransactionRunner.create(context)
                    try {
                        // An IllegalStateException from execute() is swallowed and the callback
                        // still gets onSuccess(null); any other exception, from create(),
                        // execute() or onSuccess itself, goes to onError.
                        transactionRunner.execute()
                    } catch (e: IllegalStateException) {
                        // ignored
                    }
                    callback.onSuccess(null)
                } catch (e: Exception) {
                    callback.onError(e)
                }
            }
            16 -> {
                val container = first as ViewGroup
                container.endViewTransition(second as View)
            }
            17 -> {
                val activity = first as FragmentActivity
                val observer = second as BackDispatcher
                ObserverHelper.addObserverForBackInvoker(activity, observer)
            }
            18 -> {
                (first as MethodResult).success(second)
            }
            19 -> {
                val result = first as MethodResult
                val error = second as String
                // The fixed code string lets the receiving side tell this error apart; the message
                // is the caller's text.
                result.error("flutter_contacts_error", error, null)
            }
            20 -> {
                val consumer = first as Consumer<Message>
                val message = second as Message
                consumer.accept(message)
            }
            21 -> {
                val cleanup = first as Cleanup
                val task = second as Runnable
                try {
                    // cleanup() runs whether or not the task throws, and an exception from the
                    // task still propagates after cleanup.
                    task.run()
                } finally {
                    cleanup.cleanup()
                }
            }
            22 -> {
                val messaging = first as FirebaseMessaging
                val callback = second as Callback
                try {
                    // blockingGetToken() blocks the calling thread until a token or an error
                    // arrives.
                    val token = messaging.blockingGetToken()
                    callback.onSuccess(token)
                } catch (e: Exception) {
                    callback.onError(e)
                }
            }
            23 -> {
                val holder = first as TaskHolder
                val callback = second as Callback
                try {
                    val result = holder.getResult()
                    callback.onSuccess(result)
                } catch (e: Exception) {
                    callback.onError(e)
                }
            }
            24 -> {
                val tracker = first as HashTracker
                val oldHashes = second as Map<String, Int>
                val provider = tracker.hashProvider.value
                val listener = Listener(10, tracker)
                val hashes = provider.computeHashes()
                val event =
                    mutableListOf<Change>()
                // Files whose hash is new are ADDED, and files whose hash differs are UPDATED; for
                // example, old {a:1, b:2, d:5} and new {a:1, b:3, c:4} give UPDATED b and ADDED c,
                // with a unchanged.
                for ((file, hash) in hashes) {
                    if (file !in oldHashes) {
                        event.add(Change(ChangeType.ADDED, file))
                    } else if (oldHashes[file] != hash) {
                        event.add(Change(ChangeType.UPDATED, file))
                    }
                }
                // Files present before but missing now are REMOVED; in the example above, that is
                // d.
                for (file in oldHashes.keys.toMutableList()) {
                    if (file !in hashes) {
                        event.add(Change(ChangeType.REMOVED, file))
                    }
                }
                // The listener is called only when at least one change was found.
                val changes = event.toList().takeIf(List<Change>::isNotEmpty)
                if (changes != null) {
                    listener.invoke(changes)
                }
                // The new hashes replace the old ones even when nothing changed, so the next
                // comparison starts from this scan.
                tracker.hashes = hashes
            }
            25 -> {
                val tracker = first as HashTracker
                val path = second as String
                // Nothing is emitted while the tracker has no emitter.
                tracker.emitter?.emit(path)
            }
            else -> {
                val source = first as Activity
                val permissionRequest = second as PickRequest
                val intent = Intent(Intent.ACTION_PICK)
                // The pick intent asks for an item from the contacts directory type, and the
                // request code from the PickRequest lets the activity match the result when it
                // comes back.
                intent.type = "vnd.android.cursor.dir/contact"
                source.startActivityForResult(intent, permissionRequest.requestCode)
            }
        }
    }
}
