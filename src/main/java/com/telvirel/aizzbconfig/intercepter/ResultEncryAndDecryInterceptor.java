/*
 * Runs as a MyBatis plugin on ResultSetHandler.handleResultSets. After MyBatis maps the rows, it
 * walks the returned objects and decrypts @EncryptAndDecryptColumn String fields in place with
 * MultipleDesUtils. It reads both whole-value ciphertext and the '#'-joined per-character form
 * written by the parameter interceptor. Only objects whose class carries EncryptAndDecryptModel
 * with matchingoutsideswitch true are changed, and the same result reference is returned.
 */
package com.telvirel.aizzbconfig.intercepter;

import com.telvirel.aizzbcommon.util.security.MultipleDesUtils;
import com.telvirel.aizzbplatformcenter.config.annotation.EncryptAndDecryptColumn;
import com.telvirel.aizzbplatformcenter.config.annotation.EncryptAndDecryptModel;

import java.lang.reflect.Field;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.executor.resultset.ResultSetHandler;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component
@Intercepts( @Signature(type = ResultSetHandler.class,method = "handleResultSets",args = {Statement.class}))
public class ResultEncryAndDecryInterceptor implements Interceptor {


    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        // The query must run first, because decryption works on the objects MyBatis has already
        // mapped.
        Object result = invocation.proceed();
        if( Objects.isNull(result)){
            return null;
        }
        return handlerDecryObjects(result);
    }

    private Object handlerDecryObjects(Object result) throws Throwable {
        // Only ArrayList instances are iterated. Any other List type falls to the else branch,
        // where the list's own class is checked for the model annotation.
        if(result instanceof ArrayList) {
            ArrayList resultList = (ArrayList) result;
            if(CollectionUtils.isNotEmpty(resultList)){
                Object o = resultList.get(0);
                //判断是否需要进行加解密
                if (CollectionUtils.isNotEmpty(resultList) &&  needToDecrypt(o)) {
                    //遍历该结果集，进行加解密
                    for (int i = 0; i < resultList.size(); i++) {
                        handlerDecryObjects(resultList.get(i));
                    }
                }
            }
        }else {
            //判断是否需要加解密
            if(needToDecrypt(result)){
                //取出当前对象的Class类，判断是否有加密注解,若有则进行解密
                Class<?> aClass = result.getClass();
                List<Field> fieldList = new ArrayList<>();
                while (aClass != null) {
                    fieldList.addAll(Arrays.asList(aClass.getDeclaredFields()));
                    aClass = aClass.getSuperclass();
                }
                for (Field declaredField : fieldList) {
                    declaredField.setAccessible(true);
                    EncryptAndDecryptColumn annotation = declaredField.getAnnotation(EncryptAndDecryptColumn.class);
                    if(Objects.nonNull(annotation)) {
                        Object o = declaredField.get(result);
                        if(!Objects.isNull(o)) {
                            // An annotated List field is recursed into, but its elements are
                            // decrypted only if the list is an ArrayList.
                            if(o instanceof List){
                                //递归循环
                                handlerDecryObjects(o);
                            }else if(!declaredField.getGenericType().getTypeName().startsWith("com.telvirel.") && !declaredField.getGenericType().getTypeName().startsWith("com.telviRel.")){
                                //判断是否是String，若是String则进行加解密
                                if (declaredField.getType().getName().equals(String.class.getName())) {
                                    //单字符加密还是整个加密，如果是单字符加密，则使用#进行分割字符串
                                    boolean single = annotation.single();
                                    if (single) {
                                        String decryptWord = "";
                                        // Example: "h1#h2" yields decrypt(h1)+decrypt(h2). A piece
                                        // that fails to decrypt contributes "", because
                                        // MultipleDesUtils.decrypt returns "" on error.
                                        String[] words = o.toString().split("#");
                                        for (String word : words) {
                                            decryptWord += MultipleDesUtils.decrypt(word);
                                        }
                                        declaredField.set(result, decryptWord);
                                    } else {
                                        // A value that is not valid hex ciphertext under the key
                                        // is replaced by "".
                                        declaredField.set(result, MultipleDesUtils.decrypt(String.valueOf(o)));
                                    }
                                }
                            }else{
                                //递归解密
                                handlerDecryObjects(o);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    // Uses the same rule as needToEncrypt in the parameter interceptor, so fields are decrypted
    // only on models whose parameters were encrypted.
    private boolean needToDecrypt(Object object) {
        if(Objects.isNull(object)){
            return false;
        }
        //是否有加密解密注解，若有则进行加密解密
        Class<?> objectClass = object.getClass();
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

    @Override
    public Object plugin(Object target) {
        return Plugin.wrap(target,this);
    }

    @Override
    public void setProperties(Properties properties) {
    }
}
