package outcome

/** A worker whose state holds this is cancelled. */
class CancelledState
