/*
 * Gives property references value equality by owner, name and signature. Comparison with other
 * Property objects and printing both go through the resolved target.
 */
package android.support.v7;

public abstract class PropertyBase extends ReferenceBase implements Property
{

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        if (other instanceof PropertyBase)
        {
            PropertyBase otherProperty = (PropertyBase) other;
            // Both sides are cast to NamedPropertyReference, so a PropertyBase subclass of another
            // type throws ClassCastException here; the receivers must also match through
            // Preconditions.areEqual.
            return ((NamedPropertyReference) this).owner.equals(((NamedPropertyReference) otherProperty).owner) && ((NamedPropertyReference) this)
                    .name.equals(((NamedPropertyReference) otherProperty).name) && ((NamedPropertyReference) this).signature
                    .equals(((NamedPropertyReference) otherProperty).signature) && Preconditions.areEqual(receiver,
                    otherProperty.receiver);
        }
        else if (other instanceof Property)
        {
            // Other properties are compared with this reference's resolved target, not with this
            // object.
            return other.equals(resolve());
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // receiver is left out of the hash; equal objects still hash alike because equals also
        // requires the same owner, name and signature.
        int result = ((NamedPropertyReference) this).owner.hashCode();
        result *= 31;
        result += ((NamedPropertyReference) this).name.hashCode();
        result *= 31;
        result += ((NamedPropertyReference) this).signature.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        CallableInfo thisRef = resolve();
        // When resolve returns this same object there is no separate target to describe, so fixed
        // text naming the property is used.
        if (thisRef != this)
        {
            return thisRef.toString();
        }
        return "property " + ((NamedPropertyReference) this).name +
                " (Kotlin reflection is not available)";
    }
}
