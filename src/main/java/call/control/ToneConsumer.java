/*
 * Holds one tone character and, on accept, casts the argument to CallWrapper and passes both to
 * CallManager.dispatchTone, which plays that tone on the call.
 */
package call.control;

import com.nbbcore.util23.Consumer;

import calls.CallWrapper;

import functions.ConsumerUtil;

public final class ToneConsumer implements Consumer {
   public final char tone;

   public ToneConsumer(char tone) {
      this.tone = tone;
   }

   @Override
   public final void accept(Object arg) {
      CallManager.dispatchTone(this.tone, (CallWrapper)arg);
   }

   @Override
   public Consumer andThen(Consumer after) {
      return ConsumerUtil.andThen(this, after);
   }
}
