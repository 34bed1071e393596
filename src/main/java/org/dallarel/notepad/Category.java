package org.dallarel.notepad;

// 카테고리 하나의 이름과 메모 개수
// toString()은 MemoHandler가 카테고리 목록을 저장할 때 쓰는 "이름:::::개수" 형태이다.
public class Category
{
	private String name;
	private int count;

	public Category(String name)
	{
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void countAdd(int count) {
		this.count += count;
	}

	@Override
	public String toString() {
		return name + Constants.STRING_TOKENIZER + count;
	}
}
