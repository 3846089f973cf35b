/*
 * Resumes a chain of suspended call frames with a loop instead of nested calls, and renders a
 * frame's source location for debugging. Each pass gives the incoming result to the current frame
 * and runs it. A suspension ends the whole resume, while a value or a caught failure becomes the
 * input for the frame's completion. A completion that is itself a ContinuationImpl becomes the
 * next frame; any other completion is resumed once and the loop ends. Every frame must also be a
 * SuspendedCallFrame and a ContextContinuationImpl, since both casts are unchecked.
 */
package android.support.v7;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class ContinuationImpl implements Continuation<Object>, StackFrame, Serializable {

    /**
     * Receives this frame's result; resumeWith requires it to be non-null.
     */
    public final Continuation<Object> completion;

    @Override
    public final void resumeWith(Object result) {

        Object param = result;
        ContinuationImpl currentFrame = this;

        while (currentFrame != null) {
            Continuation<Object> param1 = currentFrame.completion;

            if (param1 == null) {
                Preconditions.throwNpe();
                throw null;
            }

            try {
                SuspendedCallFrame frame = (SuspendedCallFrame) currentFrame;
                frame.result = param;
                // Sets the top bit of label while keeping its other bits, before the frame body
                // runs.
                frame.label |= 0x80000000;
                param = Coroutines.invoke((Exception) null, (Continuation) frame);
                // A suspended frame will be resumed later, so nothing below it may run now.
                if (param == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return;
                }

                Result.Companion companion = Result.Companion;
                Result.create(param);
            } catch (Throwable e) {
                Result.Companion companion = Result.Companion;
                // A thrown error is not rethrown but wrapped as a failure and passed down the
                // chain like a normal result.
                param = Coroutines.createFailure(e);
            }

            // Hand the intercepted continuation back to the interceptor before moving on.
            ContextContinuationImpl contextFrame = (ContextContinuationImpl) currentFrame;
            Continuation<Object> intercepted = contextFrame.intercepted;
            if (intercepted != null && intercepted != contextFrame) {
                CoroutineContext.Element element = contextFrame.getContext().get(ContinuationInterceptor.KEY);
                if (element == null) {
                    Preconditions.throwNpe();
                    throw null;
                }
                ((ContinuationInterceptor) element).releaseInterceptedContinuation(intercepted);
            }
            contextFrame.intercepted = CompletedContinuation.INSTANCE;

            // Continuing the loop here, rather than calling resumeWith, keeps the stack depth
            // constant however long the chain is.
            if (param1 instanceof ContinuationImpl) {
                currentFrame = (ContinuationImpl) param1;
                continue;
            }
            param1.resumeWith(param);
            return;
        }
        Preconditions.throwParamIsNull("frame");
        throw null;
    }

    public ContinuationImpl(Continuation<Object> completion) {
        this.completion = completion;
    }

    @Override
    public String toString() {
        StringBuilder builder = Strings.newBuilder("Continuation at ");
        Object location = null;
        DebugMetadata metadata = getClass().getAnnotation(DebugMetadata.class);
        if (metadata != null) {
            int version = metadata.v();
            if (version > 1) {
                String message = "Debug metadata version mismatch. Expected: 1, got " + version
                        + ". Please update the Kotlin standard library.";
                throw new IllegalStateException(message.toString());
            }
            int noLine = -1;
            int labelIndex = -1;
            try {
                Field labelField = getClass().getDeclaredField("label");
                Preconditions.checkNotNull(labelField, "field");
                labelField.setAccessible(true);
                Object value = labelField.get(this);
                if (value instanceof Integer) {
                    location = value;
                }
                Integer label = (Integer) location;
                // A label of 0 or an unreadable field gives -1 and so no line number; a label of 3
                // picks metadata.l()[2].
                labelIndex = (label != null ? label.intValue() : 0) - 1;
            } catch (Exception e) {
                // Without a readable label the line stays unknown.
            }
            int line = labelIndex >= 0 ? metadata.l()[labelIndex] : noLine;
            String moduleName = ModuleNameLookup.INSTANCE.getModuleName(this);
            // A known module name is put in front of the class name, as module/class.
            String className = moduleName == null ? metadata.c() : moduleName + "/" + metadata.c();
            location = new StackTraceElement(className, metadata.m(), metadata.f(), line);
        }
        return builder.append(location == null ? getClass().getName() : location).toString();
    }
}
