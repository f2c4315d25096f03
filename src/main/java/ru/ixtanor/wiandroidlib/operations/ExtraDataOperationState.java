package ru.ixtanor.wiandroidlib.operations;

/**
 * State that contains a field with some additional information about its runtime.
 */
public class ExtraDataOperationState<T> extends OperationState implements Cloneable {

    /**
     * Cloning is shallow, so every clone shares this same extraData object.
     */
    public T extraData = null;

    public ExtraDataOperationState(Operation operation) {
        super(operation);
    }

    public ExtraDataOperationState(Operation operation, T extraData){
        super(operation);
        this.extraData = extraData;
    }

    @Override
    public ExtraDataOperationState clone() throws CloneNotSupportedException {
        return (ExtraDataOperationState)super.clone();
    }
}
