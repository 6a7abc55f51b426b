/*
 * Wraps an upstream flow as a channel flow whose subclasses define flowCollect to turn upstream
 * values into emissions. When capacity is OPTIONAL_CHANNEL, collect avoids a channel. If the
 * merged context equals the caller's, it collects directly; if only the dispatcher matches, it
 * switches context undispatched. Otherwise it falls back to ChannelFlow's channel-based path,
 * where collectTo feeds flowCollect through a SendingCollector into the producer scope.
 */
package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.newCoroutineContext

@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE", "UNCHECKED_CAST")
@PublishedApi
internal abstract class ChannelFlowOperator<S, T>(
    @JvmField protected val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    abstract suspend fun flowCollect(collector: FlowCollector<T>)

    // Collects in the new context without dispatching, since the interceptor stays the same
    private suspend fun collectWithContextUndispatched(collector: FlowCollector<T>, newContext: CoroutineContext) =
        withContextUndispatched(newContext, collector.withUndispatchedContextCollector(coroutineContext)) {
            flowCollect(it)
        }

    override suspend fun collectTo(scope: ProducerScope<T>) =
        flowCollect(SendingCollector(scope))

    override suspend fun collect(collector: FlowCollector<T>) {
        // The channel can be skipped only when no buffer was requested; any explicit capacity goes
        // through super.collect.
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val originalContext = coroutineContext
            val collectContext = originalContext.newCoroutineContext(context)
            if (collectContext == originalContext) {
                return flowCollect(collector)
            }
            if (collectContext[ContinuationInterceptor] == originalContext[ContinuationInterceptor]) {

                return collectWithContextUndispatched(collector, collectContext)
            }
        }
        return super.collect(collector)
    }

    override fun toString(): String = "$flow -> ${super.toString()}"
}
