// Stand-in for the anonymous PrivilegedAction inside Gson's enum type adapter (no public Gson
// class holds it): returns the enum constants' fields of a class, made accessible.
package jsonbind;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.security.PrivilegedAction;
import java.util.ArrayList;

public final class DeclaredFieldsAction implements PrivilegedAction<Field[]>
{
    private final Class<?> type;

    public DeclaredFieldsAction(Class<?> type)
    {
        this.type = type;
    }

    @Override
    public Field[] run()
    {
        ArrayList<Field> constants = new ArrayList<>();
        for (Field field : type.getDeclaredFields())
        {
            if (field.isEnumConstant())
            {
                constants.add(field);
            }
        }
        Field[] fields = constants.toArray(new Field[0]);
        AccessibleObject.setAccessible(fields, true);
        return fields;
    }
}
