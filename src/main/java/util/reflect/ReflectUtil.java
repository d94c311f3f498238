/*
 * Calls a static method through reflection, using its class name and method name, and returns its
 * result or null.
 */
package util.reflect;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectUtil {
    /**
     * param clazz          执行的类路径，包含包名：{@see com.xxx.ClassA}
     * param methodName     执行的方法名
     * param parameterTypes 参数类别, method如果有参数，此字段为method的参数类 
     * param parameter      参数值，与parameterTypes的类别一一对应
     */
    public static Object invokeStaticMethod(String clazz, String methodName, Class<?>[] parameterTypes, Object... parameter) {
        try {
            Class<?> target = Class.forName(clazz);
            if (null != target) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Method targetMethod = target.getDeclaredMethod(methodName, parameterTypes);
                if (null != targetMethod) {
                    targetMethod.setAccessible(true);
                    // A null receiver is passed because the method is static; a void method also
                    // returns null here.
                    return targetMethod.invoke(null, parameter);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unknown class, no matching method or an exception thrown by
            // the method, is logged and ends in a null return.
            Log.e("ReflectUtil", "invokeStaticMethod got Exception:", e);
        }
        return null;
    }
}
