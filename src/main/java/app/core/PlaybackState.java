/*
 * Holds one snapshot of player state: timeline, current and buffered period, tracks, error, play
 * and pause flags, speed and position. Each with method builds a new snapshot by passing every
 * field to the 19-argument constructor, with one or a few values replaced, so callers swap whole
 * snapshots instead of editing one. Position is the exception: updatePosition rewrites positionUs
 * and its timestamp in place under the object's lock. getEstimatedPosition extrapolates from that
 * pair only while isPlaying holds. createInitial supplies the idle, empty starting snapshot.
 */
package app.core;

import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.util.Util;
import com.google.common.collect.ImmutableList;

import java.util.List;

/** State maintained by the player. */
public final class PlaybackState {

  /**
   * Sentinel period id built around a fresh Object, so its uid equals no other period's uid.
   * createInitial uses it for both periodId and bufferedPeriodId to mean that no period is set.
   */
  public static final MediaPeriodId UNSET_PERIOD_ID = new MediaPeriodId(new Object());

  public final Timeline timeline;

  public final MediaPeriodId periodId;
  /**
   * Starts as C.TIME_UNSET in createInitial. Only withNewPosition replaces it, as it does
   * durationUs.
   */
  public final long startPositionUs;

  public final long durationUs;

  /**
   * One of the Player.STATE_* constants. Only STATE_READY counts toward isPlaying.
   */
  public final int playbackState;
  public final TrackGroupArray trackGroups;

  public final boolean isLoading;

  /**
   * Replaced only by withNewPosition, together with trackGroups and cues.
   */
  public final TrackSelectorResult trackSelectorResult;

  public final ExoPlaybackException playerError;

  /**
   * createInitial starts this as an empty immutable list. Otherwise it is stored exactly as the
   * caller passed it.
   */
  public final List<Metadata> cues;

  /**
   * Changed only by withBufferedPeriodId. Every other copy carries it forward unchanged.
   */
  public final MediaPeriodId bufferedPeriodId;

  public final boolean playWhenReady;

  /**
   * Any value other than PLAYBACK_SUPPRESSION_REASON_NONE makes isPlaying false, even when
   * playWhenReady is set.
   */
  public final int playbackSuppressionReason;

  /**
   * Its speed multiplies the elapsed time in getEstimatedPosition.
   */
  public final PlaybackParameters playbackParameters;

  /**
   * The four volatile fields are the only state that can change after construction, and volatile
   * makes such writes visible to other threads. No with method in this class changes
   * contentBufferedPositionUs; each one copies it forward.
   */
  public volatile long contentBufferedPositionUs;

  public volatile long bufferedPositionUs;

  /**
   * Position in microseconds as of positionUpdateTimeMs. Read the two together, as
   * getEstimatedPosition does.
   */
  public volatile long positionUs;

  /**
   * SystemClock.elapsedRealtime() in ms when positionUs was stored. That clock counts from boot
   * and ignores wall-clock changes, so elapsed times stay correct when the clock is adjusted.
   * createInitial uses 0, which is harmless because an idle state never extrapolates.
   */
  public volatile long positionUpdateTimeMs;

  public final boolean sleeping;

  /**
   * The caller supplies only the track selector result; every other field gets a fixed idle value.
   * Because the state is STATE_IDLE, getEstimatedPosition on this snapshot returns 0 without
   * extrapolating.
   */
  public static PlaybackState createInitial(TrackSelectorResult trackSelectorResult) {
        return new PlaybackState(
                Timeline.EMPTY,
                UNSET_PERIOD_ID,
                /* startPositionUs= */ C.TIME_UNSET,
                /* durationUs= */ 0,
                /* playbackState= */ Player.STATE_IDLE,
                /* playerError= */ null,
                /* isLoading= */ false,
                TrackGroupArray.EMPTY,
                trackSelectorResult,
                ImmutableList.of(),
                UNSET_PERIOD_ID,
                /* playWhenReady= */ false,
                /* playbackSuppressionReason= */ Player.PLAYBACK_SUPPRESSION_REASON_NONE,
                PlaybackParameters.DEFAULT,
                /* contentBufferedPositionUs= */ 0,
                /* bufferedPositionUs= */ 0,
                /* positionUs= */ 0,
                /* positionUpdateTimeMs= */ 0,
                /* sleeping= */ false);
    }

  /**
   * Returns the shared UNSET_PERIOD_ID instance rather than building a new one, so identity and
   * equality checks against it agree.
   */
  public static MediaPeriodId getUnsetPeriodId() {
        return UNSET_PERIOD_ID;
    }

  /**
   * Freezes the current estimate into a copy: positionUs becomes getEstimatedPosition() and the
   * timestamp becomes now, so the copy's later estimates start from here. Example: playing at
   * speed 1.0 from 10,000,000 us stored 500 ms ago gives a copy holding 10,500,000 us stamped now.
   * When not playing, the old position is kept but the timestamp is still renewed.
   */
  public PlaybackState withUpdatedPosition() {
        return new PlaybackState(
            timeline,
            periodId,
            startPositionUs,
            durationUs,
            playbackState,
            playerError,
            isLoading,
            trackGroups,
            trackSelectorResult,
            cues,
            bufferedPeriodId,
            playWhenReady,
            playbackSuppressionReason,
            playbackParameters,
            contentBufferedPositionUs,
            bufferedPositionUs,
            /* positionUs= */ getEstimatedPosition(),
            /* positionUpdateTimeMs= */ SystemClock.elapsedRealtime(),
            sleeping);
    }
  /**
   * Copies with only isLoading replaced. Like every with method, it reads the volatile position
   * values at call time, so a later updatePosition on this instance does not reach the copy.
   */
  public PlaybackState withIsLoading(boolean isLoading) {
        return new PlaybackState(
            timeline,
            periodId,
            startPositionUs,
            durationUs,
            playbackState,
            playerError,
            isLoading,
            trackGroups,
            trackSelectorResult,
            cues,
            bufferedPeriodId,
            playWhenReady,
            playbackSuppressionReason,
            playbackParameters,
            contentBufferedPositionUs,
            bufferedPositionUs,
            positionUs,
            positionUpdateTimeMs,
            sleeping);
    }

  /**
   * Copies with only bufferedPeriodId replaced; the playing periodId stays as it is.
   */
  public PlaybackState withBufferedPeriodId(MediaPeriodId bufferedPeriodId) {
        return new PlaybackState(
            timeline,
            periodId,
            startPositionUs,
            durationUs,
            playbackState,
            playerError,
            isLoading,
            trackGroups,
            trackSelectorResult,
            cues,
            bufferedPeriodId,
            playWhenReady,
            playbackSuppressionReason,
            playbackParameters,
            contentBufferedPositionUs,
            bufferedPositionUs,
            positionUs,
            positionUpdateTimeMs,
            sleeping);
    }

  /**
   * Replaces the period, positions, duration, tracks and cues, and resets the timestamp to now so
   * that estimation restarts from the given positionUs. Its parameter order differs from the
   * constructor's: positionUs comes before startPositionUs. The timeline, playbackState,
   * contentBufferedPositionUs and the remaining fields are carried over.
   */
  public PlaybackState withNewPosition(
            MediaPeriodId periodId,
            long positionUs,
            long startPositionUs,
            long durationUs,
            long bufferedPositionUs,
            TrackGroupArray trackGroups,
            TrackSelectorResult trackSelectorResult,
            List<Metadata> cues) {
        return new PlaybackState(
            timeline,
            periodId,
            startPositionUs,
            durationUs,
            playbackState,
            playerError,
            isLoading,
            trackGroups,
            trackSelectorResult,
            cues,
            bufferedPeriodId,
            playWhenReady,
            playbackSuppressionReason,
            playbackParameters,
            contentBufferedPositionUs,
            bufferedPositionUs,
            positionUs,
            /* positionUpdateTimeMs= */ SystemClock.elapsedRealtime(),
            sleeping);
    }

  /**
   * Sets both inputs isPlaying needs from this call. Position fields are copied as stored, so if
   * this turns playing off, the copy's getEstimatedPosition returns the last stored positionUs,
   * not the extrapolated one.
   */
  public PlaybackState withPlayWhenReady(
        boolean playWhenReady, int playbackSuppressionReason) {
        return new PlaybackState(
            timeline,
            periodId,
            startPositionUs,
            durationUs,
            playbackState,
            playerError,
            isLoading,
            trackGroups,
            trackSelectorResult,
            cues,
            bufferedPeriodId,
            playWhenReady,
            playbackSuppressionReason,
            playbackParameters,
            contentBufferedPositionUs,
            bufferedPositionUs,
            positionUs,
            positionUpdateTimeMs,
            sleeping);
    }

  /**
   * Replaces only playerError; null is accepted, as createInitial shows. playbackState is not
   * changed here.
   */
  public PlaybackState withPlayerError(
        ExoPlaybackException playerError) {
        return new PlaybackState(
            timeline,
            periodId,
            startPositionUs,
            durationUs,
            playbackState,
            playerError,
            isLoading,
            trackGroups,
            trackSelectorResult,
            cues,
            bufferedPeriodId,
            playWhenReady,
            playbackSuppressionReason,
            playbackParameters,
            contentBufferedPositionUs,
            bufferedPositionUs,
            positionUs,
            positionUpdateTimeMs,
            sleeping);
    }

  /**
   * The new speed feeds getEstimatedPosition. The stored position is not re-based, so the copy
   * also applies the new speed to time that elapsed before this call.
   */
  public PlaybackState withPlaybackParameters(
        PlaybackParameters playbackParameters) {
        return new PlaybackState(
            timeline,
            periodId,
            startPositionUs,
            durationUs,
            playbackState,
            playerError,
            isLoading,
            trackGroups,
            trackSelectorResult,
            cues,
            bufferedPeriodId,
            playWhenReady,
            playbackSuppressionReason,
            playbackParameters,
            contentBufferedPositionUs,
            bufferedPositionUs,
            positionUs,
            positionUpdateTimeMs,
            sleeping);
    }

  /**
   * Moving into or out of STATE_READY switches getEstimatedPosition between extrapolating and
   * returning the stored value.
   */
  public PlaybackState withPlaybackState(int playbackState) {
        return new PlaybackState(
            timeline,
            periodId,
            startPositionUs,
            durationUs,
            playbackState,
            playerError,
            isLoading,
            trackGroups,
            trackSelectorResult,
            cues,
            bufferedPeriodId,
            playWhenReady,
            playbackSuppressionReason,
            playbackParameters,
            contentBufferedPositionUs,
            bufferedPositionUs,
            positionUs,
            positionUpdateTimeMs,
            sleeping);
    }

  /**
   * Replaces only the sleeping flag, which no method in this class reads.
   */
  public PlaybackState withSleeping(boolean sleeping) {
        return new PlaybackState(
            timeline,
            periodId,
            startPositionUs,
            durationUs,
            playbackState,
            playerError,
            isLoading,
            trackGroups,
            trackSelectorResult,
            cues,
            bufferedPeriodId,
            playWhenReady,
            playbackSuppressionReason,
            playbackParameters,
            contentBufferedPositionUs,
            bufferedPositionUs,
            positionUs,
            positionUpdateTimeMs,
            sleeping);
    }
  /**
   * Replaces only the timeline; periodId and all positions are kept as they are.
   */
  public PlaybackState withTimeline(Timeline timeline) {
        return new PlaybackState(
            timeline,
            periodId,
            startPositionUs,
            durationUs,
            playbackState,
            playerError,
            isLoading,
            trackGroups,
            trackSelectorResult,
            cues,
            bufferedPeriodId,
            playWhenReady,
            playbackSuppressionReason,
            playbackParameters,
            contentBufferedPositionUs,
            bufferedPositionUs,
            positionUs,
            positionUpdateTimeMs,
            sleeping);
    }

  /**
   * For example, with 200 ms elapsed and playbackParameters.speed of 1.5, 300 ms are added to the
   * stored position in ms before it is converted back to us. The (long) cast truncates, so 3 ms at
   * 1.5 adds 4 ms.
   */
  public long getEstimatedPosition() {
        // Buffering, idle, ended, paused or suppressed: the position does not advance, so the
        // stored value is returned as is.
        if (!isPlaying()) {
            return positionUs;
        }
        long currentPositionUpdateTime;
        long currentPositionUs;
        // Re-read until both volatile values come from the same update.
        // The lock (shared with updatePosition) keeps a read from falling between its two stores.
        synchronized (this) {
            do {
                currentPositionUpdateTime = positionUpdateTimeMs;
                currentPositionUs = positionUs;
            } while (currentPositionUpdateTime != positionUpdateTimeMs);
        }
        // Time since the pair was written, in ms on the same boot-based clock that stamped it.
        long elapsedTimeMs = SystemClock.elapsedRealtime() - currentPositionUpdateTime;
        // usToMs divides by 1000 and so drops sub-millisecond precision. Example: 1,500,700 us
        // becomes 1500 ms; adding 300 ms elapsed at speed 1.0 gives 1800 ms, returned as 1,800,000
        // us.
        return Util.msToUs(
                Util.usToMs(currentPositionUs) + (long) (elapsedTimeMs * playbackParameters.speed));
    }

  /**
   * True only when all three conditions hold. This decides whether getEstimatedPosition
   * extrapolates or returns the stored value.
   */
  public boolean isPlaying() {
        return playbackState == Player.STATE_READY
                && playWhenReady
                && playbackSuppressionReason == Player.PLAYBACK_SUPPRESSION_REASON_NONE;
    }

  /**
   * Changes this snapshot in place instead of copying it. Holding the lock across both stores
   * pairs with the synchronized read in getEstimatedPosition, so a reader always gets positionUs
   * with its own timestamp.
   */
  public synchronized void updatePosition(long positionUs) {
        this.positionUs = positionUs;
        this.positionUpdateTimeMs = SystemClock.elapsedRealtime();
    }

  /**
   * Argument order differs from field declaration order: playerError comes before isLoading and
   * trackGroups. Every with method passes all 19 values by position, so adding or reordering a
   * parameter means updating each call. Nothing is validated.
   */
  public PlaybackState(
        Timeline timeline,
        MediaPeriodId periodId,
        long startPositionUs,
        long durationUs,
        int playbackState,
        ExoPlaybackException playerError,
        boolean isLoading,
        TrackGroupArray trackGroups,
        TrackSelectorResult trackSelectorResult,
        List<Metadata> cues,
        MediaPeriodId bufferedPeriodId,
        boolean playWhenReady,
        int playbackSuppressionReason,
        PlaybackParameters playbackParameters,
        long contentBufferedPositionUs,
        long bufferedPositionUs,
        long positionUs,
        long positionUpdateTimeMs,
        boolean sleeping) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.startPositionUs = startPositionUs;
        this.durationUs = durationUs;
        this.playbackState = playbackState;
        this.trackGroups = trackGroups;
        this.isLoading = isLoading;
        this.trackSelectorResult = trackSelectorResult;
        this.playerError = playerError;
        this.cues = cues;
        this.bufferedPeriodId = bufferedPeriodId;
        this.playWhenReady = playWhenReady;
        this.playbackSuppressionReason = playbackSuppressionReason;
        this.playbackParameters = playbackParameters;
        this.contentBufferedPositionUs = contentBufferedPositionUs;
        this.bufferedPositionUs = bufferedPositionUs;
        this.positionUs = positionUs;
        this.positionUpdateTimeMs = positionUpdateTimeMs;
        this.sleeping = sleeping;
    }
}
