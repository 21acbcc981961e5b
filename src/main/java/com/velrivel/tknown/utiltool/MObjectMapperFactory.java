/*
 * Wraps a Jackson ObjectMapper to turn a JSON string into a T. The target is either a single class
 * or a generic type built from a container class and its parameter class.
 */
package com.velrivel.tknown.utiltool;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Json转Java
 */
public class MObjectMapperFactory<T> {

    private ObjectMapper objectMapper;
    /**
     * Built only by the two-argument constructor; when it is set, readValue uses it instead of
     * parameterClasses.
     */
    private JavaType javaType;
    private  Class<?> parameterClasses;
    /**
     * Sets neither target type.
     */
    public MObjectMapperFactory(){
        objectMapper = new ObjectMapper();
    }

    public MObjectMapperFactory(Class<T> parameterClasses){
        objectMapper = new ObjectMapper();
        this.parameterClasses = parameterClasses;
    }

    public MObjectMapperFactory(Class<?> parametrized, Class<?> parameterClasses){
        objectMapper = new ObjectMapper();
        // Example: List.class with Item.class yields the type List<Item>.
        javaType = objectMapper.getTypeFactory().constructParametricType(parametrized, parameterClasses);
    }

    /**
     * Skips JSON fields that have no matching property instead of failing on them. Call it before
     * readValue; it returns this, so calls can be chained.
     */
    public MObjectMapperFactory<T> setIgnoreUnknown(){
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return this;
    }

    /**
     * The cast to T is unchecked. Jackson's IOException for malformed or mismatched JSON
     * propagates to the caller.
     */
    public T readValue(String content) throws IOException {
        if(javaType != null)
            return (T) objectMapper.readValue(content, javaType);
        else
            return (T) objectMapper.readValue(content, this.parameterClasses);
    }


}
