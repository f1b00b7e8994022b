/*
 * Rejects the call it receives: accept casts the argument to CallWrapper and calls reject; andThen
 * chains through ConsumerUtil.
 */
package call.control;

import com.nbbcore.util23.Consumer;

import calls.CallWrapper;

import functions.ConsumerUtil;

public final class RejectConsumer implements Consumer {
   @Override
   public final void accept(Object arg) {
      ((CallWrapper)arg).reject();
   }

   @Override
   public Consumer andThen(Consumer after) {
      return ConsumerUtil.andThen(this, after);
   }
}
