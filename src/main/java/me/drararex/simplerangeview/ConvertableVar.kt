/*
 * A property delegate that passes each assignment through convertValue and then calls onChange
 * with the old and new stored values. The constructor's value is stored without conversion.
 */
package me.drararex.simplerangeview

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class ConvertableVar<T>(private var value: T) : ReadWriteProperty<Any?, T> {

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val oldValue = this.value
        this.value = convertValue(value)
        // onChange receives the converted stored value, not the raw argument.
        onChange(property, oldValue, this.value)
    }

    /**
     * This base version throws, so any assignment fails unless a subclass overrides both
     * convertValue and onChange.
     */
    protected open fun convertValue(value: T): T { throw NullPointerException()

    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    protected open fun onChange(property: KProperty<*>, oldValue: T, newValue: T) { throw NullPointerException()

    }
}
