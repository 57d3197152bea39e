/*
 * Supplies WorkManager's configuration on demand, so WorkManager.getInstance can start itself
 * lazily from whichever entry point runs first.
 */
package kr.co.cyvero.stockapp

import android.app.Application
import androidx.work.Configuration

/**
 * The application. It gives WorkManager its configuration, so WorkManager starts on first use from
 * whichever entry runs first (the AnyTime scheduler, or the job service after a restart): the
 * library's own initializer comes through manifest merging, which this build does not do.
 */
class StockApplication : Application(), Configuration.Provider {
    /**
     * Builds a new default Configuration each time it is read.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
