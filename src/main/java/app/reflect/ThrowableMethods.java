package app.reflect;

import java.lang.reflect.Method;

/**
 * Looks up methods of {@link java.lang.Throwable} by reflection.
 */
public abstract class ThrowableMethods
{

    // Throwable.addSuppressed(Throwable), or null when it is not available.
    public static final Method addSuppressedMethod;

    /**
     * Runs once when the class loads and keeps only a public addSuppressed taking exactly one
     * Throwable; if none is found the field stays null.
     */
    static
    {
        final Method[] throwableMethods = Throwable.class.getMethods();

        Method aSuppressedMethod = null;

        for (Method method : throwableMethods)
        {
            if ("addSuppressed".equals(method.getName()))
            {
                Class<?>[] parameterTypes = method.getParameterTypes();
                // A method with any other number of parameters gets a null type here, so it can
                // never match.
                Class<?> parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;

                if (parameterType == Throwable.class)
                {
                    aSuppressedMethod = method;
                    break;
                }
            }
        }

        addSuppressedMethod = aSuppressedMethod;

        // getSuppressed is searched as well, but the result is not kept.
        for (int i = 0; i < throwableMethods.length && !"getSuppressed".equals(throwableMethods[i].getName()); i++)
        {
        }
    }
}
