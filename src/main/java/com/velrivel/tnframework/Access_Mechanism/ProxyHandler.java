package com.velrivel.tnframework.Access_Mechanism;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Subclasses decide per call whether the wrapped object runs. The proxy implements only the
 * interfaces of obj's class, so callers must cast it to one of those interfaces.
 */
public abstract class ProxyHandler implements InvocationHandler
{
    /**
     * 基于 java.lang.reflect.Proxy 的动态代理处理类 ProxyHandler
     * BeforeInvoke 返回true则让代理拥有者继续执行代理的方法，返回false则不执行
     * breakInvoke 在不执行代理方法时被调用
     */
    public static final String DEFAULT_ALL="ALL";

    private Object o;
    private String methodName;

    /**
     *
     * @param obj  代理类的拥有者
     * @param methodname   对代理类的哪个方法进行代理，ALL表示所有方法
     * @return 代理对象
     */
    public Object BindHandler(Object obj,String methodname)
    {
        this.o=obj;
        this.methodName=methodname;
        return  Proxy.newProxyInstance(obj.getClass().getClassLoader(),obj.getClass().getInterfaces(),this);
    }

    /**
     *
     * @param proxy 代理类
     * @param method 动态代理方法
     * @param args  代理方法参数
     * @return 方法的返回值
     * @throws Throwable
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        Object result=null;

        // "ALL" is matched ignoring case, but a single method name is matched exactly. Every
        // overload sharing that name is intercepted.
        if(methodName.equalsIgnoreCase(DEFAULT_ALL)||method.getName().equals(methodName))
        {
            if(BeforeInvoke(args))
            {
                result=method.invoke(o,args);
            }
            else
            {
                // When BeforeInvoke refuses, the target is not called and the proxy returns null,
                // or zero/false when the method's return type is primitive.
                breakInvoke(args);
                result=defaultValue(method.getReturnType());
            }
        } else {
                result=method.invoke(o,args);
        }
        return  result;
    }
    public abstract boolean BeforeInvoke(Object ... obs);

    public abstract void breakInvoke(Object ... obs);

    private static Object defaultValue(Class<?> type)
    {
        if(type==boolean.class) return Boolean.FALSE;
        if(type==char.class) return Character.valueOf('\0');
        if(type==byte.class) return Byte.valueOf((byte)0);
        if(type==short.class) return Short.valueOf((short)0);
        if(type==int.class) return Integer.valueOf(0);
        if(type==long.class) return Long.valueOf(0L);
        if(type==float.class) return Float.valueOf(0f);
        if(type==double.class) return Double.valueOf(0d);
        return null;
    }
}
