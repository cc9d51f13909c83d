/*
 * An abstract class with no members; subclasses gain only the common type from it.
 */
package com.jalrenix.zxinglite.zxinglite.model;

public abstract class BaseFastJson {
}
