package sale.apps.cmb.billing

// Initial reconnect delay
private const val RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L
// Maximum reconnect delay
private const val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15L * 60L * 1000L
