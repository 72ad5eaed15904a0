/*
 * Empty abstract base for the anonymous QueueFilter implementations that PlayerQueue's removal
 * helpers create.
 */
package app.audio;

abstract class AbstractQueueFilter implements PlayerQueue.QueueFilter {}
