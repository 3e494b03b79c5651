/*
 * Runs as a MyBatis plugin around ParameterHandler.setParameters. Before values are bound, it
 * reads the handler's parameterObject by reflection and walks maps, lists and annotated model
 * objects. It replaces each @EncryptAndDecryptColumn String field with MultipleDesUtils
 * ciphertext, so the statement sees the encrypted value. Each change is recorded as a {field,
 * owner, original} triple in a deque. After proceed, every recorded field is set back, so the
 * caller's objects end up holding plaintext again. Only objects whose class carries
 * EncryptAndDecryptModel with matchingoutsideswitch true are changed.
 */
package com.telvirel.aizzbconfig.intercepter;

import com.telvirel.aizzbcommon.util.security.MultipleDesUtils;
import com.telvirel.aizzbplatformcenter.config.annotation.EncryptAndDecryptColumn;
import com.telvirel.aizzbplatformcenter.config.annotation.EncryptAndDecryptModel;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component
@Intercepts( @Signature(type = ParameterHandler.class,method = "setParameters",args = {PreparedStatement.class}))
public class ParamEncryAndDecryInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        //加密前的明文，设置参数后还原到调用方的对象中
        Deque<Object[]> plainValues = new ArrayDeque<>();
        if(invocation.getTarget() instanceof ParameterHandler) {
            ParameterHandler parameterHandler = (ParameterHandler) invocation.getTarget();
            // getDeclaredField does not search superclasses, so the concrete handler class itself
            // must declare parameterObject, or NoSuchFieldException is thrown before the statement
            // runs.
            Field parameterField = parameterHandler.getClass().getDeclaredField("parameterObject");
            parameterField.setAccessible(true);
            Object parameterObject = parameterField.get(parameterHandler);
            //处理参数加密
            handlerEncryptObjects(parameterObject, plainValues);

        }
        try {
            return invocation.proceed();
        } finally {
            // Runs in finally, so plaintext is restored even when the statement fails. push adds
            // at the head, so fields are restored in reverse order of encryption.
            for (Object[] plainValue : plainValues) {
                ((Field) plainValue[0]).set(plainValue[1], plainValue[2]);
            }
        }
    }

    private void handlerEncryptObjects(Object parameterObject, Deque<Object[]> plainValues) throws Throwable {
        if(Objects.isNull(parameterObject)){
            return;
        }
        if(parameterObject instanceof Map){
            //逐个遍历
            handlerParameterMap(parameterObject, plainValues);
        }else if(parameterObject instanceof List){
            handlerParameterList((List<Object>) parameterObject, plainValues);
        }else{
            //非Map参数情况
            if(needToEncrypt(parameterObject)) {
                finalHandlerEncryObject(parameterObject, plainValues);
            }
        }
    }

    // Collects the declared fields of the class and of every superclass up to Object, so annotated
    // fields inherited from a base model are handled too.
    private void finalHandlerEncryObject(Object object, Deque<Object[]> plainValues) throws Throwable {

        //取出当前对象及其父类的字段
        Class<?> parameterObjectClass = object.getClass();
        List<Field> fieldList = new ArrayList<>();
        while (parameterObjectClass != null) {
            fieldList.addAll(Arrays.asList(parameterObjectClass.getDeclaredFields()));
            parameterObjectClass = parameterObjectClass.getSuperclass();
        }
        for (Field declaredField : fieldList) {
            declaredField.setAccessible(true);
            EncryptAndDecryptColumn annotation = declaredField.getAnnotation(EncryptAndDecryptColumn.class);
            if(Objects.nonNull(annotation)) {
                Object fieldObject = declaredField.get(object);
                if(fieldObject!= null) {
                    // Compares the declared type, so only fields typed String are encrypted. An
                    // annotated field of any other type is passed back to handlerEncryptObjects,
                    // which changes it only if it is a Map or List, or a model that passes
                    // needToEncrypt.
                    if (declaredField.getType().getName().equals(String.class.getName())) {
                        // Returns null for an empty string, so "" is bound as null and then
                        // restored to "" afterwards.
                        String text = encrypt(fieldObject, annotation.single());
                        // The original value is recorded before the set, so restore always has the
                        // plaintext.
                        plainValues.push(new Object[] {declaredField, object, fieldObject});
                        declaredField.set(object, text);
                    } else {
                        handlerEncryptObjects(fieldObject, plainValues);
                    }
                }
            }
        }
    }

    private void handlerParameterMap(Object object, Deque<Object[]> plainValues) throws Throwable {
        Map map = (Map) object;
        // When the map has a "list" entry, only that list is processed and the other entries are
        // never visited.
        if(map.containsKey("list")){
            handlerParameterList((List<Object>) map.get("list"), plainValues);
        } else {
            //命名参数：同一个对象会在多个键下出现（如 user 与 param1），只加密一次
            Set<Object> values = Collections.newSetFromMap(new IdentityHashMap<>());
            // Identity semantics keep one entry per instance, so an object reachable under several
            // keys is not encrypted twice. Two distinct but equal objects are each processed.
            values.addAll(map.values());
            for (Object value : values) {
                handlerEncryptObjects(value, plainValues);
            }
        }
    }

    private void handlerParameterList(List<Object> list, Deque<Object[]> plainValues) {
        if(CollectionUtils.isNotEmpty(list)) {
            // Only the first element decides whether the whole list qualifies. Items then go
            // straight to finalHandlerEncryObject without their own check, and nested maps or
            // lists inside the list are not walked.
            if (needToEncrypt(list.get(0))) {
                //遍历所有对象类
                list.forEach(item -> {
                    // The lambda cannot throw checked exceptions, so a failing item is printed and
                    // the remaining items are still processed.
                    try {
                        finalHandlerEncryObject(item, plainValues);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            }
        }
    }

    private boolean needToEncrypt(Object object) {
        if(Objects.isNull(object)){
            return false;
        }
        Class<?> objectClass = object.getClass();
        // Spring's findAnnotation also looks at superclasses, interfaces and meta-annotations, so
        // subclasses of an annotated model qualify as well.
        EncryptAndDecryptModel encryptAndDecryptModel = AnnotationUtils.findAnnotation(objectClass, EncryptAndDecryptModel.class);
        if (Objects.nonNull(encryptAndDecryptModel)) {
            //决定是否切换对外方式
            boolean matchingoutsideswitch = encryptAndDecryptModel.matchingoutsideswitch();
            if(matchingoutsideswitch){
                //进行加密解密
                return true;
            }
        }
        return false;
    }

    private String encrypt(Object fieldObject,boolean isSingle) {
        if(fieldObject == null || fieldObject.toString().equals("")) {
            return null;
        }
        String encryptWord = "";
        // Each UTF-16 char is encrypted separately and the pieces are joined by '#'. Example: "ab"
        // builds hex(a)#hex(b)# and then drops the trailing '#'. Hex output never contains '#', so
        // splitting on '#' recovers the pieces exactly.
        if (isSingle) {
            // 单字符加密，使用#拼接
            String word = fieldObject.toString();
            for (int i = 0; i < word.length(); i++) {
                encryptWord += MultipleDesUtils.encryptString(String.valueOf(word.charAt(i))) + "#";
            }
            // The word is non-empty here, so at least one piece and one '#' exist and the trim
            // always applies.
            if(encryptWord.length() > 1) {
                encryptWord = encryptWord.substring(0, encryptWord.length() - 1);
            }
        } else {
            encryptWord = MultipleDesUtils.encryptString(fieldObject.toString());
        }
        return encryptWord;
    }

    @Override
    public Object plugin(Object target) {
        // Plugin.wrap proxies only targets whose type matches the @Intercepts signature and
        // returns other targets unchanged.
        return Plugin.wrap(target,this);
    }

    @Override
    public void setProperties(Properties properties) {

    }
}
