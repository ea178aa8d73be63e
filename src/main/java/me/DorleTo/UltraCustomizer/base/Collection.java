/*
 * Wraps a list and makes new instances of the concrete subclass through invokeConstructor. This
 * lets filter, sorted, combine and subCollection return the subclass type over a fresh list. Reads
 * such as size, contains and get work directly on the wrapped list.
 */
package me.DorleTo.UltraCustomizer.base;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Collection<OBJECT> {

	// Subclasses return a new instance of themselves wrapping the given list; every derived
	// collection is built this way.
	public abstract Collection<OBJECT> invokeConstructor(List<OBJECT> list);
	
	private final List<OBJECT> list;
	
	public Collection(List<OBJECT> list){
		this.list = list;
	}
	
	protected Collection<OBJECT> filter(Predicate<OBJECT> predicate) {
		return invokeConstructor(list.stream().filter(predicate).collect(Collectors.toList()));
	}
	
	protected Collection<OBJECT> sorted(Comparator<OBJECT> comparator) {
		return invokeConstructor(list.stream().sorted(comparator).collect(Collectors.toList()));
	}
	
	// Returns this rather than a copy, so calls can be chained.
	public Collection<OBJECT> forEach(Consumer<OBJECT> consumer){
		stream().forEach(consumer);
		return this;
	}
	
	public Collection<OBJECT> combine(Collection<OBJECT> other){
		return invokeConstructor(Stream.concat(stream(), other.stream()).collect(Collectors.toList()));
	}
	
	public Optional<OBJECT> first() {
		return stream().findFirst();
	}

	public Stream<OBJECT> stream() {
		return list.stream();
	}
	
	public List<OBJECT> get(){
		return Collections.unmodifiableList(list);
	}
	
	public Optional<OBJECT> get(int index){
		// An index out of range throws instead of giving an empty result; the result is empty only
		// for a stored null.
		return Optional.ofNullable(list.get(index));
	}
	
	public Collection<OBJECT> subCollection(int from, int to) {
		// subList is a view backed by this list, so both collections share the same elements.
		return invokeConstructor(list.subList(from, to));
	}
	
	public boolean isEmpty(){
		return list.isEmpty();
	}
	
	public OBJECT[] toArray(OBJECT[] array){
		return get().toArray(array);
	}
	
	public boolean contains(OBJECT element){
		return list.contains(element);
	}
	
	public int size(){
		return list.size();
	}
}
