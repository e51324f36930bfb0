/*
 * Animates the change from one text to another inside a TextView, place by place. The constructor
 * asks a DiffStrategy to compare the two texts and keeps the SpanEffect list it returns. start()
 * shows the new text, applies each effect's start state and, if any DelayedEffect exists, runs an
 * animator whose frames drive every DelayedEffect by wall-clock time; when the animator ends it
 * applies every effect's end state. The state field moves from idle to started on the first frame
 * and to ended when the animator finishes. Strategies space their delayed effects by 50 ms for
 * each effect already in the list.
 */
package numberchange;

import android.os.Trace;
import android.text.Spannable;
import android.widget.TextView;


import animation.Animator2;
import animation.AnimatorListener;
import animation.DurationAnimator;
import app.text.BidiUtils;
import app.text.SignUtils;
import calendar.util.CalendarLogger;
import config.NumberChangeConfig;
import span.SpanRange;
import span.SpanStyle;
import text.layout.TextWidthUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class NumberChangeTask {
    private final CharSequence text;
    private Animator2 animator;
    /**
     * Filled by the strategy; every element must be a SpanEffect, since each loop casts the list
     * to List<SpanEffect>.
     */
    private final List effects;
    private final TextView textView;
    private int state = NUMBER_CHANGE_STATE_IDLE;

    public NumberChangeTask(TextView textView, CharSequence fromText, CharSequence toText,
            DiffStrategy strategy, NumberChangeConfig config) {
        this.textView = textView;
        // Both texts are prepared the same way so the strategy compares them in the form that is
        // shown, and text keeps the prepared target.
        CharSequence preparedTo = BidiUtils.wrapIfRtlDigits(textView, toText, config.isRtlDigits());
        CharSequence preparedFrom = BidiUtils.wrapIfRtlDigits(textView, fromText, config.isRtlDigits());
        text = preparedTo;
        // The config is changed before createEffects runs, so the strategy already sees digit mode
        // 1 when the target holds Myanmar digits and the mode was 0.
        if (config.getDigitMode() == 0 && toText != null
                && BidiUtils.containsMyanmarDigits(toText.toString())) {
            config.setDigitMode(1);
        }
        effects = strategy.createEffects(
                textView,
                preparedFrom.toString(),
                text.toString(),
                config
        );
    }

    /**
     * Decides whether start() needs an animator at all.
     */
    private boolean hasDelayedEffect() {
        for (SpanEffect effect : (List<SpanEffect>) effects) {
            if (effect instanceof DelayedEffect) {
                return true;
            }
        }
        return false;
    }

    public int getState() {
        return state;
    }

    /**
     * Runs only from the idle state. The text is set as SPANNABLE so that getText can be cast to
     * Spannable and changed in place by the effects.
     */
    public void start() {
        if (state != NUMBER_CHANGE_STATE_IDLE) {
            return;
        }
        textView.setText(text, TextView.BufferType.SPANNABLE);
        if (effects == null || effects.isEmpty()) {
            return;
        }
        Spannable spannable = (Spannable) textView.getText();
        // With no delayed effect nothing changes over time, so start states are applied once and
        // the state is left as it is.
        if (!hasDelayedEffect()) {
            for (SpanEffect appliedEffect : (List<SpanEffect>) effects) {
                appliedEffect.applyStart(spannable);
            }
            textView.invalidate();
            return;
        }
        // The animator runs from the first frame to the latest delayed end. Example:
        // starts 0, 50, 100 with ends 300, 350, 400 give a duration of 400. At least one delayed
        // effect exists here, so the starting value does not survive the loop.
        long maxTime = -1L;
        for (SpanEffect effect : (List<SpanEffect>) effects) {
            if (effect instanceof DelayedEffect) {
                DelayedEffect delayed = (DelayedEffect) effect;
                if (maxTime < delayed.getEndTime()) {
                    maxTime = delayed.getEndTime();
                }
            }
        }
        Animator2 animator = new DurationAnimator(maxTime);
        // The begin and end trace calls both use this listener's identity hash, so they form one
        // matching async trace pair.
        animator.setListener(new AnimatorListener() {
            @Override
            public void onEnd() {
                for (SpanEffect effect : (List<SpanEffect>) effects) {
                    effect.applyEnd(spannable);
                }
                state = NUMBER_CHANGE_STATE_END;
                Trace.asyncTraceEnd(8L, "NumberChangeTask#tast_end", System.identityHashCode(this));
                CalendarLogger.d("NumberTest", " Number change task end");
            }

            @Override
            public void onUpdate(Object value) {
                // The animator's value must be a Float for this cast to succeed.
                update((Float) value);
            }

            // The progress value is not read; each delayed effect measures its own time from the
            // wall clock.
            public void update(Float progress) {
                // On the first frame every delayed effect gets the same start instant, so their
                // staggered delays count from one moment.
                if (state == NUMBER_CHANGE_STATE_IDLE) {
                    long now = System.currentTimeMillis();
                    for (SpanEffect effect : (List<SpanEffect>) effects) {
                        if (effect instanceof DelayedEffect) {
                            ((DelayedEffect) effect).markStarted(now);
                        }
                    }
                    state = NUMBER_CHANGE_STATE_START;
                    Trace.asyncTraceBegin(8L, "NumberChangeTask#tast_start", System.identityHashCode(this));
                }
                for (SpanEffect effect : (List<SpanEffect>) effects) {
                    if (effect instanceof DelayedEffect) {
                        ((DelayedEffect) effect).applyProgress(spannable);
                    }
                }
                textView.invalidate();
            }
        });
        // Start states go on before the animator starts, so the text shows them before the first
        // frame arrives.
        for (SpanEffect effect : (List<SpanEffect>) effects) {
            effect.applyStart(spannable);
        }
        animator.start();
        this.animator = animator;
    }

    /**
     * Stops the animator and drops it; the state field is not changed here.
     */
    public void stop() {
        if (animator != null) {
            animator.stop();
            animator = null;
        }
    }

    /**
     * idle → started on the first animator frame → ended when the animator finishes.
     */
    private static final int NUMBER_CHANGE_STATE_IDLE = 0;
    private static final int NUMBER_CHANGE_STATE_START = 1;
    private static final int NUMBER_CHANGE_STATE_END = 2;

    /**
     * The returned list must contain only SpanEffect objects.
     */
    public interface DiffStrategy {
        List createEffects(TextView textView, String from, String to, NumberChangeConfig config);
    }

    public interface SpanEffect {
        void applyStart(Spannable spannable);

        void applyEnd(Spannable spannable);
    }

    /**
     * endTime is the start delay plus the duration value from the wrapped effect's b(), and
     * clockStart stays -1 until markStarted runs.
     */
    public static class DelayedEffect implements SpanEffect {
        private final com.originui.widget.motiontext.effect.c_2 effect;
        private final long startTime;
        private final long endTime;
        private long clockStart = -1L;
        private boolean finished;

        public DelayedEffect(int id, String from, String to, long startTime, SpanStyle style) {
            this.startTime = startTime;
            effect = new com.originui.widget.motiontext.effect.c_2(id, from, to, style);
            endTime = startTime + effect.b();
        }

        @Override
        public void applyStart(Spannable spannable) {
            effect.c(0L);
            effect.a(spannable, -1f);
        }

        /**
         * Makes the same call pair as applyStart, with the current time plus endTime passed to c.
         */
        @Override
        public void applyEnd(Spannable spannable) {
            effect.c(System.currentTimeMillis() + getEndTime());
            effect.a(spannable, -1f);
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * Moving the clock by the delay keeps elapsed negative until this effect's turn. Example:
         * startTime 100 and now T mean the effect is first driven at T + 100.
         */
        public void markStarted(long now) {
            clockStart = now + startTime;
        }

        /**
         * The effect is driven while elapsed is at least zero. Once elapsed reaches b() it is
         * driven one last time and then marked finished, so later frames skip it.
         */
        public void applyProgress(Spannable spannable) {
            if (finished) {
                return;
            }
            long elapsed = System.currentTimeMillis() - clockStart;
            if (elapsed >= 0L) {
                effect.c(elapsed);
                effect.a(spannable, -1f);
            }
            if (elapsed >= effect.b()) {
                finished = true;
            }
        }
    }

    /**
     * Marks a digit range that did not change, using the given style.
     */
    public static class HighlightEffect implements SpanEffect {
        private final SpanRange range;
        private SpanStyle style;

        public HighlightEffect(SpanRange range, SpanStyle style) {
            this.range = range;
            this.style = style;
        }

        @Override
        public void applyStart(Spannable spannable) {
            TextWidthUtils.applyEffectToDigits(spannable, range, style);
        }

        /**
         * Nothing to do at the end; the text keeps what applyStart set.
         */
        @Override
        public void applyEnd(Spannable spannable) {
        }
    }

    public static class ColonEffect implements SpanEffect {
        private final com.originui.widget.motiontext.effect.a_2 colonEffect;

        /**
         * The effect covers the single position pos, passed as a start and end pair.
         */
        public ColonEffect(int pos, Locale locale) {
            colonEffect = new com.originui.widget.motiontext.effect.a_2(new int[]{pos, pos}, locale);
        }

        @Override
        public void applyStart(Spannable spannable) {
            colonEffect.a(spannable);
        }

        /**
         * Nothing to do at the end; the text keeps what applyStart set.
         */
        @Override
        public void applyEnd(Spannable spannable) {
        }
    }

    /**
     * Compares the texts digit by digit from the right. Example: "129" to "135" adds a
     * DelayedEffect at voicePos + 2 ("9"→"5", delay baseTime) and one at voicePos + 1 ("2"→"3",
     * delay baseTime + 50), while the equal leading "1" gets a highlight at voicePos when
     * highlighting is on.
     */
    public static class NumericDiffStrategy extends BaseDiffStrategy {
        @Override
        public List createEffects(TextView textView, String fromText, String toText, NumberChangeConfig config) {
            try {
                String from = fromText;
                String to = toText;
                List effects = new ArrayList();
                SpanStyle downStyle = new SpanStyle(config.getStyleType(), true, config.isHighlightEnabled());
                SpanStyle upStyle = new SpanStyle(config.getStyleType(), false, config.isHighlightEnabled());
                downStyle.applyConfig(config);
                upStyle.applyConfig(config);
                int voicePos = startIndex + offset;
                // When both texts count as negative, the first character is dropped from each and
                // positions move right by one.
                if (SignUtils.isNegative(fromText) && SignUtils.isNegative(toText)) {
                    from = fromText.substring(1);
                    to = toText.substring(1);
                    voicePos++;
                }
                // Only the target is checked here, and both texts lose their first and last
                // characters.
                if (BidiUtils.isWrappedWithOverride(toText)) {
                    voicePos++;
                    from = fromText.substring(1, fromText.length() - 1);
                    to = toText.substring(1, toText.length() - 1);
                }
                int fromLen = from.length();
                int toLen = to.length();
                // If only one side counts as negative, its length is reduced by one for the
                // comparison.
                if (!SignUtils.isNegative(from) && SignUtils.isNegative(to)) {
                    toLen--;
                } else if (!SignUtils.isNegative(to) && SignUtils.isNegative(from)) {
                    fromLen--;
                }
                // Digits are compared from the right; the last step takes the whole remaining prefix
                if (fromLen >= toLen) {
                    for (int j = 1; j <= toLen; j++) {
                        String toPart;
                        String fromPart;
                        int previousDigit;
                        if (j == toLen) {
                            fromPart = from.substring(0, from.length() - j + 1);
                            toPart = to.substring(0, to.length() - j + 1);
                            if (!isEqual(fromPart, toPart)) {
                                previousDigit = -1;
                                effects.add(new DelayedEffect(
                                        voicePos,
                                        fromPart,
                                        toPart,
                                        baseTime + effects.size() * 50L,
                                        downStyle
                                ));
                            } else {
                                previousDigit = 0;
                            }
                        } else {
                            toPart = String.valueOf(to.charAt(to.length() - j));
                            fromPart = String.valueOf(from.charAt(from.length() - j));
                            if (!isEqual(fromPart, toPart)) {
                                previousDigit = -1;
                                effects.add(new DelayedEffect(
                                        voicePos + to.length() - j,
                                        fromPart,
                                        toPart,
                                        baseTime + effects.size() * 50L,
                                        upStyle
                                ));
                            } else {
                                previousDigit = to.length() - j;
                            }
                        }
                        // Highlights are added only for unchanged places and only when the config
                        // enables them.
                        if (previousDigit >= 0 && config.isHighlightEnabled()) {
                            effects.add(new HighlightEffect(
                                    new SpanRange(
                                            voicePos + previousDigit,
                                            voicePos + previousDigit + toPart.length() - 1
                                    ),
                                    downStyle
                            ));
                        }
                    }
                } else {
                    // The target is longer. Example: "99" to "100" adds "9"→"0" at voicePos + 2
                    // with delay baseTime, then the remaining prefix "9"→"10" at voicePos with
                    // delay baseTime + 50 and downStyle.
                    for (int l = 1; l <= fromLen; l++) {
                        String toPart;
                        String fromPart;
                        int previousDigit;
                        if (l == fromLen) {
                            toPart = to.substring(0, to.length() - l + 1);
                            fromPart = from.substring(0, from.length() - l + 1);
                            if (!isEqual(fromPart, toPart)) {
                                previousDigit = -1;
                                effects.add(new DelayedEffect(
                                        voicePos,
                                        fromPart,
                                        toPart,
                                        baseTime + effects.size() * 50L,
                                        downStyle
                                ));
                            } else {
                                // Here an equal remaining prefix adds no highlight, unlike the
                                // branch where the source is at least as long.
                                previousDigit = -1;
                            }
                        } else {
                            toPart = String.valueOf(to.charAt(to.length() - l));
                            fromPart = String.valueOf(from.charAt(from.length() - l));
                            if (isEqual(fromPart, toPart)) {
                                previousDigit = to.length() - l;
                            } else {
                                previousDigit = -1;
                                effects.add(new DelayedEffect(
                                        voicePos + to.length() - l,
                                        fromPart,
                                        toPart,
                                        baseTime + effects.size() * 50L,
                                        upStyle
                                ));
                            }
                        }
                        if (previousDigit >= 0 && config.isHighlightEnabled()) {
                            effects.add(new HighlightEffect(
                                    new SpanRange(
                                            voicePos + previousDigit,
                                            voicePos + previousDigit + toPart.length() - 1
                                    ),
                                    downStyle
                            ));
                        }
                    }
                }
                return effects;
            } catch (NumberFormatException ignored) {
                return new FallbackDiffStrategy().createEffects(textView, fromText, toText, config);
            }
        }

        /**
         * A hook for subclasses; by default two places count as equal only when their strings are
         * equal.
         */
        protected boolean isEqual(String oldDigit, String newDigit) {
            return Objects.equals(oldDigit, newDigit);
        }
    }

    /**
     * Texts of different lengths get no effects, so start() then only sets the text. Example:
     * "12:30" to "12:31" adds a DelayedEffect at voicePos + 4 with delay baseTime, highlights at
     * the equal places when enabled, and a ColonEffect at voicePos + 2.
     */
    public static class SameLengthDiffStrategy extends BaseDiffStrategy {
        @Override
        public List createEffects(TextView textView, String from, String to, NumberChangeConfig config) {
            if (from.length() != to.length()) {
                return Collections.emptyList();
            }
            List effects = new ArrayList();
            int voicePos = startIndex + offset;
            SpanStyle style = new SpanStyle(config.getStyleType(), false, config.isHighlightEnabled());
            style.applyConfig(config);
            for (int i = from.length() - 1; i >= 0; i--) {
                char fromChar = from.charAt(i);
                char toChar = to.charAt(i);
                if (fromChar != toChar) {
                    effects.add(new DelayedEffect(
                            voicePos + i,
                            String.valueOf(fromChar),
                            String.valueOf(toChar),
                            baseTime + effects.size() * 50L,
                            style
                    ));
                } else if (config.isHighlightEnabled()) {
                    effects.add(new HighlightEffect(
                            new SpanRange(voicePos + i, voicePos + i),
                            style
                    ));
                }
            }
            // Colon effects are added only when some other effect exists, which includes highlight
            // effects.
            if (!effects.isEmpty()) {
                Locale locale = BidiUtils.getLocale(textView.getContext());
                for (int i = 0; i < to.length(); i++) {
                    if (':' == to.charAt(i)) {
                        effects.add(new ColonEffect(voicePos + i, locale));
                    }
                }
            }
            return effects;
        }
    }

    /**
     * Moves the whole text in one effect at startIndex, without offset and with no delay.
     */
    public static class FallbackDiffStrategy extends BaseDiffStrategy {
        @Override
        public List createEffects(TextView textView, String from, String to, NumberChangeConfig config) {
            List effects = new ArrayList();
            SpanStyle style = new SpanStyle(config.getStyleType(), true, config.isHighlightEnabled());
            style.applyConfig(config);
            effects.add(new DelayedEffect(startIndex, from, to, 0L, style));
            return effects;
        }
    }

    /**
     * offset and baseTime start at 0. Strategies place effects at startIndex + offset, and
     * baseTime is the delay of the first delayed effect.
     */
    public static abstract class BaseDiffStrategy implements DiffStrategy {
        protected final int startIndex;
        protected int offset;
        protected long baseTime;

        public BaseDiffStrategy() {
            this(0);
        }

        public BaseDiffStrategy(int startIndex) {
            this.startIndex = startIndex;
        }
    }
}
