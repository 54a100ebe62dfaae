package PelbeVik;

/**
 * One value of a SheetSession batch write.
 */
public interface ValueItem {
}
