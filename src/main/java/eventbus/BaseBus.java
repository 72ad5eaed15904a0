package eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers each posted event, on the posting thread, to the {@link Subscribe} methods of the
 * registered objects whose parameter type accepts it. Registering twice has no extra effect.
 */
public class BaseBus {
    private final List<Object> subscribers = new ArrayList<>();
    private final Map<Class<?>, List<Method>> handlerCache = new HashMap<>();

    protected BaseBus() {
    }

    public synchronized void register(Object subscriber) {
        if (indexOf(subscriber) < 0) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        int index = indexOf(subscriber);
        if (index >= 0) {
            subscribers.remove(index);
        }
    }

    public void post(Object event) {
        Object[] targets;
        synchronized (this) {
            targets = subscribers.toArray();
        }
        for (Object target : targets) {
            for (Method method : handlersOf(target.getClass())) {
                // A handler run earlier in this post may have unregistered this target.
                if (method.getParameterTypes()[0].isInstance(event) && isRegistered(target)) {
                    invoke(method, target, event);
                }
            }
        }
    }

    private synchronized boolean isRegistered(Object subscriber) {
        return indexOf(subscriber) >= 0;
    }

    /**
     * Registered objects are compared by identity, not equals.
     */
    private int indexOf(Object subscriber) {
        for (int i = 0; i < subscribers.size(); i++) {
            if (subscribers.get(i) == subscriber) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The annotated one-argument methods of the class and its superclasses. A method overridden
     * in a subclass is kept once, so a handler runs once per event.
     */
    private synchronized List<Method> handlersOf(Class<?> type) {
        List<Method> handlers = handlerCache.get(type);
        if (handlers == null) {
            handlers = new ArrayList<>();
            List<String> signatures = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                        String signature = method.getName() + method.getParameterTypes()[0].getName();
                        if (!signatures.contains(signature)) {
                            signatures.add(signature);
                            method.setAccessible(true);
                            handlers.add(method);
                        }
                    }
                }
            }
            handlerCache.put(type, handlers);
        }
        return handlers;
    }

    private static void invoke(Method method, Object target, Object event) {
        try {
            method.invoke(target, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
